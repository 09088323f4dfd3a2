/*
 * Hosts the on-site group chat for one conference. onCreate reads the serialized conference from
 * the launching intent, fills the title bar and adds a ChatFragment built from all the intent's
 * extras. It also registers a receiver that recounts unread interaction messages and shows an
 * unread dot. The title-bar menu is rebuilt on each click, so the current unreadCount decides how
 * its interaction item is added. Each menu item opens another screen for the same conference.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.fragment.ChatFragment;
import im.huimai.app.model.SceneModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.ui.PopMenu;

public class SceneActivity extends BaseFragmentActivity {
	private static final String TAG = SceneActivity.class.getName();

	private ChatFragment chatFragment;
	PopMenu popMenu;

	@Bind(R.id.rl_edit)
	RelativeLayout rl_edit;
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.tv_title)
	TextView tv_title;
	/**
	 * Set from the "conference" extra in onCreate and dereferenced by initTitleBar and the
	 * receiver, so the launching intent must carry it.
	 */
	ConferenceEntry conference;
	/**
	 * Starts at 0, is overwritten by the receiver with the model's count, and returns to 0 when
	 * the interaction screen is opened.
	 */
	int unreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_private_chat);
		ButterKnife.bind(this);

		conference = (ConferenceEntry) getIntent().getSerializableExtra(
				"conference");

		initTitleBar();
		// The fragment receives the whole extras bundle, not just the conference.
		addChatFragment();

		unreadCount = 0;

		// Stays registered until onDestroy, so broadcasts still update the count while the
		// activity is paused.
		registerMessageReceiver();
	}


	public ConferenceEntry getConference() {
		return conference;
	}

	private void initTitleBar() {
		tv_title.setText(conference.getConfName());
		tv_back.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.tv_back)
	public void onBack() {
		// Any exception from hiding the keyboard is ignored, so finish still runs.
		try {
			chatFragment.hideKeyboard();
		} catch (Exception e) {

		}
		finish();
		pushRightTransition();
	}

	@OnClick(R.id.rl_edit)
	public void showMenu() {
		// Rebuilding the menu on every click picks up the latest unreadCount.
		buildPopMenu();
		popMenu.show(findViewById(R.id.iv_edit));
	}

	private void buildPopMenu() {
		popMenu = new PopMenu(this);
		popMenu.addItem(R.drawable.menu_data, "会议资料", new PopMenu.ItemOnClickListener() {
			@Override
			public void onItemClick() {
				Intent intentConferenceData = new Intent(SceneActivity.this, ConferenceDataActivity.class);
				intentConferenceData.putExtra("conference", getIntent().getSerializableExtra("conference"));
				startActivity(intentConferenceData);
				pushLeftTransition();
				popMenu.cancel();
			}
		});
		popMenu.addItem(R.drawable.menu_details, "会议详情", new PopMenu.ItemOnClickListener() {
			@Override
			public void onItemClick() {
				Intent intentConferenceDetail = new Intent(SceneActivity.this, ConferenceInfoActivity.class);
				intentConferenceDetail.putExtra("conference", getIntent().getSerializableExtra("conference"));
				startActivity(intentConferenceDetail);
				pushLeftTransition();
				popMenu.cancel();
			}
		});

		// A nonzero count adds the interaction item with the extra true argument. Otherwise the
		// item is added without it. Both variants clear the count, hide iv_unread and open
		// InteractionActivity.
		if (unreadCount != 0) {
			popMenu.addItem(R.drawable.menu_message, "互动消息", true, new PopMenu.ItemOnClickListener() {
				@Override
				public void onItemClick() {
					unreadCount = 0;
					findViewById(R.id.iv_unread).setVisibility(View.GONE);

					Bundle bundle = new Bundle();
					bundle.putSerializable("conference", conference);
					Intent intent = new Intent(SceneActivity.this, InteractionActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					pushLeftTransition();

					popMenu.cancel();
				}
			});
		} else {
			popMenu.addItem(R.drawable.menu_message, "互动消息", new PopMenu.ItemOnClickListener() {
				@Override
				public void onItemClick() {
					unreadCount = 0;
					findViewById(R.id.iv_unread).setVisibility(View.GONE);

					Bundle bundle = new Bundle();
					bundle.putSerializable("conference", conference);
					Intent intent = new Intent(SceneActivity.this, InteractionActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					pushLeftTransition();

					popMenu.cancel();
				}
			});
		}

		popMenu.addItem(R.drawable.menu_attendees, "参会人员", new PopMenu.ItemOnClickListener() {
			@Override
			public void onItemClick() {
				Bundle bundle = new Bundle();
				bundle.putSerializable("conference", conference);
				Intent intent = new Intent(SceneActivity.this, AttendeeListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				pushLeftTransition();

				popMenu.cancel();
			}
		});
	}

	private void addChatFragment() {
		chatFragment = ChatFragment.newInstance(getIntent().getExtras());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment, chatFragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			pushRightTransition();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both actions go to the same receiver; it does not check which action arrived.
	 */
	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("im.huimai.app.SHOW_LOTTERY_WIN");
		filter.addAction("im.huimai.app.SEND_INTER_MSG");
		registerReceiver(messageReceiver, filter);
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only entries whose conference id equals this conference's id trigger a recount. The
			// count is read fresh from SceneModel rather than incremented: a result of 3 shows the
			// dot, while 0 leaves the dot as it is.
			SceneMessageEntry sceneMessageEntry = (SceneMessageEntry) intent
					.getSerializableExtra("sceneMessageEntry");
			if (sceneMessageEntry.getConfId().equals(conference.getConf_id())) {
				SceneModel sceneModel = new SceneModel(SceneActivity.this);
				unreadCount = sceneModel.getUnReadCount(conference.getConf_id());
				if (unreadCount != 0) {
					findViewById(R.id.iv_unread).setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
}
