/*
 * Lists the user's conference chat groups. onCreate shows a progress view and queries all groups
 * through ChatGroupModel on an AsyncTask; the CallBack then posts the result to the UI thread,
 * which either fills the list and a footer with the group count or shows the empty layout. Each
 * onResume asks HuiMaiHXSDKHelper to load groups and the model to update them, reloading the list
 * when the update succeeds. A "REFRESH_GROUP_MEMBER_NUM" broadcast also triggers a reload. Tapping
 * a group opens SceneActivity with the group's chat details.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.GroupChatAdapter;
import im.huimai.app.chat.HuiMaiHXSDKHelper;
import im.huimai.app.chat.video.util.AsyncTask;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.ConferenceEntry;

import java.util.List;

public class GroupChatActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	private static final String title = "群聊列表";
	ListView listView;
	GroupChatAdapter adapter;
	ChatGroupModel model;
	LinearLayout progressBar;
	/**
	 * Shown when the query returns no groups.
	 */
	RelativeLayout noTicketLayout;
	private TextView seeConfView;
	/**
	 * The current count footer, kept so it can be removed before a new one is added.
	 */
	TextView footerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		setTitleBar("会议群聊");
		initIntentFilter();
		// The model must exist before loadGroupChats runs; the receiver registered below is
		// unregistered in onDestroy.
		model = new ChatGroupModel(this);
		loadGroupChats();
		IntentFilter filter = new IntentFilter();
		filter.addAction("im.huimai.app.REFRESH_GROUP_MEMBER_NUM");
		registerReceiver(receiver, filter);
	}

	private void initIntentFilter() {
		listView = (ListView) findViewById(R.id.lv_group_chat);
		noTicketLayout = (RelativeLayout) findViewById(R.id.rl_no_ticket);
		seeConfView = (TextView) findViewById(R.id.tv_see_conf);
		progressBar = (LinearLayout) findViewById(R.id.ll_progressbar);

		noTicketLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		listView.setOnItemClickListener(this);
	}
	
	final void loadGroupChats() {
		// Each load registers a fresh CallBack and then queries; the CallBack switches to the UI
		// thread itself, because results may arrive off the main thread.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				model.registerCallback(ChatGroupModel.QueryChatGroupEntryAllCallBack.class,
						new CallBack());
				model.queryAllChatGroups();
				return null;
			}
		}.execute(new Object[0]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(title);
		HuiMaiHXSDKHelper.getInstance().loadChatGroups();
		// Registered on every resume. A successful update triggers a reload, and both handlers are
		// skipped once the activity is finishing.
		model.registerCallback(ChatGroupModel.UpdateChatGroupEntryAllCallBack.class, new ChatGroupModel.UpdateChatGroupEntryAllCallBack() {
			@Override
			public void onUpdated() {
				if(!isFinishing())
				loadGroupChats();
			}

			@Override
			public void onError(String msg) {
				if(!isFinishing())
				showToastMessage(msg);
			}
		});
		model.updateAllChatGroups();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts the reload to the UI thread, so the load task is started from the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					loadGroupChats();
				}
			});
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	class CallBack implements ChatGroupModel.QueryChatGroupEntryAllCallBack {
		@Override
		public void onChatGroupsLoaded(final List<ChatGroupEntry> list) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both a null list and an empty list show the empty layout.
					if (list == null || list.size() == 0) {
						noTicketLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.GONE);
						noTicketLayout.setVisibility(View.GONE);
						adapter = new GroupChatAdapter(GroupChatActivity.this);
						adapter.setGroups(list);
						listView.setAdapter(adapter);
						// Removing the previous footer keeps repeated loads from stacking footers:
						// after two loads of 3 groups, exactly one footer showing 3 remains.
						if (footerView != null) listView.removeFooterView(footerView);
						footerView = new TextView(GroupChatActivity.this);
						footerView.setText(list.size() + "个群聊");
						footerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_dpi_15dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_dpi_15dp));
						footerView.setGravity(Gravity.CENTER);
						footerView.setTextColor(getResources().getColor(R.color.gray_light));
						footerView.setTextSize(12f);
						listView.addFooterView(footerView);
					}
				}
			});
		}

		@Override
		public void onError(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					if (!isFinishing())
					showToastMessage(message);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row has no group behind it, so clicks on it are ignored.
		if (view == footerView) return;
		ChatGroupEntry chatGroup = adapter.getGroup(position);
		Intent intent = new Intent(this, SceneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", chatGroup.getGroupid());
		bundle.putString("chatName", chatGroup.getGroup_name());
		bundle.putInt("chatType", 2);
		// A ConferenceEntry holding only the group's conference id and name is passed along with
		// the chat details.
		ConferenceEntry conf = new ConferenceEntry();
		conf.setConfId(chatGroup.getConf_id().longValue());
		conf.setConfName(chatGroup.getGroup_name());
		bundle.putSerializable("conference", conf);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(title);
	}
}
