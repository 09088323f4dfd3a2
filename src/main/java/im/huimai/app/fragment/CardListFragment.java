/*
 * Shows the user's saved cards in an indexable list, in one of two modes set by the "type"
 * argument. In mode 0 (browse) a header row shows the unread new-card count, which a broadcast
 * receiver updates while the fragment is resumed, and tapping a card opens its details. In any
 * other mode (picker) tapping a card sends it into a chat conversation as a text message carrying
 * the card as JSON, then closes the activity. Card lists arrive through MyGetCardsCallBack, which
 * fills the adapter: initViews loads local cards first, and each onResume calls getCards again.
 */
package im.huimai.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import im.huimai.app.R;
import im.huimai.app.activity.CardInfoActivity;
import im.huimai.app.activity.NewCardMessageActivity;
import im.huimai.app.adapter.CardAdapter;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.NewCardMessageModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.IndexableListView;
import im.huimai.app.util.StringUtils;

import java.util.List;

/**
 * 类名：CardListFragment<br>
 * 实现功能：名片列表页面<br>
 *
 */
public class CardListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private IndexableListView listView;
	private CardAdapter adapter;
	private CardModel cardModel;
	private LinearLayout newCardLayout;
	private TextView newCardCountView;
	/**
	 * 0 means browse mode with the header row; any other value means picker mode, and only 1 also
	 * loads the sender's profile in loadUserData.
	 */
	private int type;
	private FragmentActivity activity;
	/**
	 * Defaults to -1 when absent; it is used for the registration request and for the empty
	 * fallback registration.
	 */
	private long confId;
	/**
	 * Set only by the registration callback, which is requested only when chatType is not 1;
	 * sendCard reads it only in that same group case.
	 */
	RegistrationEntry registration;
	UserEntry userInfo;

	/**
	 * A null Bundle is replaced with an empty one so getArguments is never null in
	 * onActivityCreated; "type" then falls back to 0, which is browse mode.
	 */
	public static CardListFragment newInstance(Bundle args) {
		CardListFragment fragment = new CardListFragment();
		fragment.setArguments(args == null ? new Bundle() : args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friends, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		Bundle bundle = getArguments();
		type = bundle.getInt("type", 0);
		confId = bundle.getLong("confId", -1);
		// The callback must be registered before initViews runs, because initViews calls
		// getLocalCards, which reports its results through this callback.
		cardModel = new CardModel(activity);
		cardModel.registerCallback(CardModel.GetCardsCallBack.class,
				new MyGetCardsCallBack());
		loadUserData();
		initViews();
	}

	private void loadUserData() {
		if (type == 1) {
			NewUserModel newUserModel = new NewUserModel(getActivity());
			newUserModel.registerCallback(
					NewUserModel.GetRegistrationCallBack.class,
					new NewUserModel.GetRegistrationCallBack() {
						@Override
						public void onSuccess(RegistrationEntry entry) {
							// Without a stored registration the card goes with empty fields, as ChatFragment sends.
							registration = entry != null ? entry : new RegistrationEntry(confId, "", "", "", "", 0);
						}

						@Override
						public void onFailure(String message) {

						}
					});
			newUserModel.registerCallback(
					NewUserModel.GetUserInfoCallBack.class,
					new NewUserModel.GetUserInfoCallBack() {
						@Override
						public void onSuccess(UserEntry entry) {
							userInfo = entry;
						}

						@Override
						public void onFailure(String message) {

						}
					});
			// chatType defaults to 1, a one-to-one chat, which needs only userInfo; other chat
			// types also need the registration, matching the branches in sendCard.
			int chatType = getArguments().getInt("chatType", 1);
			newUserModel.getUserInfo(
					NewUserModel.QueryType.FROM_LOCATION);
			if (chatType != 1) {
				newUserModel.getRegistration(confId);
			}
		}
	}

	private void initViews() {
		listView = (IndexableListView) getView().findViewById(R.id.lv_friend);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headview_contacts, null);

		// The header layout is shared with the contacts screen, so its friend and group rows are
		// hidden and only the new-card row is shown.
		headView.findViewById(R.id.ll_new_friend).setVisibility(View.GONE);
		headView.findViewById(R.id.ll_group_chat).setVisibility(View.GONE);
		newCardLayout = (LinearLayout) headView
				.findViewById(R.id.ll_new_card);
		newCardLayout.setVisibility(View.VISIBLE);
		newCardCountView = (TextView) headView
				.findViewById(R.id.tv_count_new_card);
		// The header is attached only in browse mode, so getHeaderViewsCount is 0 in picker mode
		// and the position offset in onItemClick holds in both modes.
		if (type == 0) {
			listView.addHeaderView(headView);
		}
		adapter = new CardAdapter(getActivity());
		listView.setAdapter(adapter);
		newCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(NewCardMessageActivity.class);
			}
		});
		listView.setOnItemClickListener(this);
		cardModel.getLocalCards();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh model and callback are created on each resume before getCards reloads the list.
		cardModel = new CardModel(activity);
		cardModel.registerCallback(CardModel.GetCardsCallBack.class,
				new MyGetCardsCallBack());
		cardModel.getCards();
		// The receiver is registered under the same type check that onPause uses to unregister it;
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so both checks must stay in step.
		if (type == 0) {
			refreshNewCardCount();
			IntentFilter filter = new IntentFilter();
			filter.addAction("im.huimai.app.RECEIVE_CARD_MESSAGE");
			activity.registerReceiver(cardReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (type == 0) {
				activity.unregisterReceiver(cardReceiver);
		}
	}

	private class MyGetCardsCallBack implements CardModel.GetCardsCallBack {
		@Override
		public void onCardsLoaded(List<CardEntry> entries) {
			// Results can arrive after the activity has begun finishing, for example after a card
			// is sent in picker mode, so the adapter and toast are skipped then.
			if (!activity.isFinishing()) {
				adapter.setEntries(entries);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(String message) {
			if (!activity.isFinishing()) {
				showToast(message);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// List positions include header rows: in browse mode position 1 maps to card 0.
		CardEntry eachEntry = adapter.getEntry(position
				- listView.getHeaderViewsCount());
		if (type == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("card", eachEntry);
			openActivityWithExtras(CardInfoActivity.class, bundle);
		} else {
			sendCard(eachEntry);
			activity.finish();
			pushRightTransition();
		}
	}

	private void sendCard(CardEntry eachEntry) {
		String chatId = getArguments().getString("chat_id", "");
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(chatId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		int chatType = getArguments().getInt("chatType", 1);
		if (chatType == 1) {
			message.setChatType(EMMessage.ChatType.Chat);
		} else {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// userInfo is filled asynchronously in loadUserData, so it is read here only when the user
		// taps a card.
		message.addBody(new TextMessageBody(userInfo.getName() + "发了一张名片"));
		message.setReceipt(chatId);
		// A one-to-one message takes name, company and title from userInfo with user_type 0; a
		// group message takes them and the user type from the registration, but the avatar still
		// comes from userInfo.
		if (chatType == 1) {
			message.setAttribute("nk", userInfo.getName());
			message.setAttribute("ap",
					StringUtils.toLocalPath(userInfo.getAvatarPath()));
			message.setAttribute("cn", userInfo.getCompanyName());
			message.setAttribute("cp", userInfo.getTitle());
			message.setAttribute("user_type", 0);
		} else {
			message.setAttribute("nk", registration.getName());
			message.setAttribute("ap",
					StringUtils.toLocalPath(userInfo.getAvatarPath()));
			message.setAttribute("cn", registration.getCompany_name());
			message.setAttribute("cp", registration.getTitle());
			message.setAttribute("user_type", registration.getUserType());
		}
		Gson gson = new Gson();
		// sendId is zeroed before Gson serializes the whole CardEntry into the
		// extend_message_content attribute.
		eachEntry.setSendId(0L);
		message.setAttribute("extend_message_content", gson.toJson(eachEntry));
		message.setAttribute("text_type", 2);
		// The message is added to the local conversation, and a broadcast then asks the chat list
		// to redraw.
		conversation.addMessage(message);
		activity.sendBroadcast(new Intent(
				"im.huimai.app.REFRRESH_CHAT_LIST"));
	}

	public void refreshNewCardCount() {
		NewCardMessageModel newCardMessageModel = new NewCardMessageModel(activity);
		int count = newCardMessageModel.countUnread();
		// The text is set even when the count is 0: a count of 3 shows "3", while 0 hides the
		// badge.
		newCardCountView.setText(String.valueOf(count));
		if (count != 0) {
			newCardCountView.setVisibility(View.VISIBLE);
		} else {
			newCardCountView.setVisibility(View.GONE);
		}
	}


	private BroadcastReceiver cardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registers only this action, so this check matches every intent delivered
			// here.
			if (action.equals("im.huimai.app.RECEIVE_CARD_MESSAGE")) {
				refreshNewCardCount();
			}
		}
	};

}
