/*
 * Connects the chat SDK's events to the app's local storage, notifications and UI broadcasts. init
 * stores the context and builds the settings model. Only in the main app process does it then
 * initialize the SDK, apply chat options, create the notifier and register the message, connection
 * and group listeners. Ordinary and offline messages go to handleMessage, while command messages
 * are routed by their action string to handlers that parse the "data" JSON with Gson, save it
 * through a model class, and are followed by a matching broadcast. The context, model and notifier
 * fields and the static instance set by the constructor are shared by every handler, so a helper
 * must be constructed and init called before any event arrives.
 */
package im.huimai.app.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import im.huimai.app.R;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.application.MyApplication;
import im.huimai.app.chat.notifier.Notifier;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.CardMessageManager;
import im.huimai.app.manage.InteractionManager;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.ChatModel;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.SceneModel;
import im.huimai.app.model.entry.CardMessageEntry;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.EnterSceneEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.InteractionEntry;
import im.huimai.app.model.entry.NewFriendMessageEntry;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.system.service.LuckDrawService;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.chat.ChatCommonUtils;

import java.util.Iterator;
import java.util.List;

public class HuiMaiHXSDKHelper {
	static final String TAG = HuiMaiHXSDKHelper.class.getName();

	/**
	 * HuiMai HXSDKModel  
	 */
	private HuiMaiHXSDKModel model;
	/**
	 * Assigned in init; every handler, listener and model created below reads it, so it is null
	 * until init runs.
	 */
	Context context;



	/**
	 * Instance of HXNotifier
	 */
	protected Notifier notifier = null;

	/**
	 * singleton instance of <code>HXSDKHelper</code>   
	 */
	private static HuiMaiHXSDKHelper instance;

	/**
	 * Each construction overwrites the static instance, so getInstance and dispatchNotification
	 * use whichever helper was built last.
	 */
	public HuiMaiHXSDKHelper() {
		instance = this;
	}

	/**
	 * Get HuiMaiHXSDKModel 
	 * @return
	 */
	public HuiMaiHXSDKModel getModel() {
		return model;
	}
	/**
	 * Get instance of <code>HXSDKHelper</code>
	 * 
	 * @return
	 */
	public static HuiMaiHXSDKHelper getInstance() {
		// Returns null until a constructor has run; nothing here creates an instance lazily.
		return instance;
	}

	/**
	 * init huimai HuiMaiHXSDKModel and, in the application's main process only, the chat SDK
	 */
	public void init(Context context) {
		this.context = context;
		// Needs the context field assigned on the line above, because getProcessName reads it to
		// reach the activity and package managers.
		String processAppName = getProcessName(android.os.Process.myPid());
		// the SDK is only initialized when the process name equals the package name

		// create HXSDKModel
		model = new HuiMaiHXSDKModel(context);		

		// The model is built before this check, so getModel works in secondary processes too, but
		// SDK init, options and listeners are skipped when the name is null or differs from the
		// package name (ignoring case).
		if (processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
			Log.e(TAG, "enter the service process!");

			return;		
		}
		// init HuiMai SDK
		EMChat.getInstance().init(this.context);
		EMChat.getInstance().setDebugMode(false);

		// Options and listeners need the SDK initialized just above; registerListeners comes last
		// because it finishes by marking the app as initialized.
		initChatOptions();
		registerListeners();
	}
	/**
	 * 设置初始化参数
	 */
	public void initChatOptions(){
		// get EMChatOptions
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		// Each option copies the model's value at this moment; later changes to the model take
		// effect only if initChatOptions runs again.
		options.setAcceptInvitationAlways(model.isAcceptInvitationAlways());

		options.setUseRoster(model.isUseRoster());//是否使用好友

		options.setRequireAck(model.isRequireAck());// 已读回执
		options.setRequireDeliveryAck(model.isRequireDeliveryAck());// 已送达回执

		options.setNumberOfMessagesLoaded(1);// 设置一次加载多少条消息

		//设置是否响铃
		options.setNotifyBySoundAndVibrate(model.isNotifyBySoundAndVibrate());
		//设置后台时，是否提示消息
		options.setShowNotificationInBackgroud(model.isShowNotificationInBackground());

		// 设置notification消息点击时，跳转的intent
		notifier = createNotifier();
		// The notifier gets the context first and the provider second; dispatchNotification
		// reaches it through getNotifier, so this must have run before any message is handled.
		notifier.init(context);
		notifier.setNotificationInfoProvider(createNotificationInfoProvider());
	}
	/**
	 * Registers one message event listener, one connection listener and the groupChangeListener
	 * field, all of which use this helper's context, then tells the SDK the app is initialized.
	 */
	protected void registerListeners() {
		// 监听环信消息变化
		EMChatManager.getInstance().registerEventListener(
				new EMEventListener() {

					@Override
					public void onEvent(EMNotifierEvent event) {

						Intent intent = null;
						// The payload is cast to EMMessage before the switch, for every event type
						// including the default branch.
						EMMessage message = (EMMessage) event.getData();
						CmdMessageBody cmdMessageBody = null;
						String action = "";
						switch (event.getEvent()) {
							// New and offline messages take the same path through handleMessage.
							case EventNewMessage:
								handleMessage(message);
								break;

							case EventOfflineMessage:
								handleMessage(message);
								break;
							// The body's action string picks a handler and a broadcast action.
							// Every handler finishes before the single sendBroadcast at the end,
							// so receivers read data that is already saved, whichever order the
							// branch sets the action in.
							case EventNewCMDMessage:{
								Log.d(TAG, "收到透传消息");
								intent = new Intent();
								cmdMessageBody = (CmdMessageBody) message.getBody();
								action = cmdMessageBody.action;
								if(action.equals("FRIEND_REQUEST")){
									handleFriendRequest(message);
									intent.setAction("im.huimai.app.ACTION_NEW_FRIEND");
								}else if(action.equals("AGREE_FRIEND_REQUEST")){
									handleAgreeFriend(message);
									intent.setAction("im.huimai.app.AGREE_FRIEND_REQUEST");
								}else if(action.equals("DELETE_FRIEND")){
									handleDeleteFriend(message);
									intent.setAction("im.huimai.app.ACTION_DELETE_FRIEND");
								}else if(action.equals("SHOW_CONFERENCE_MSG")){
									handleEnterScene(message);
									intent.setAction("im.huimai.app.SHOW_CONFERENCE_MSG");
								}else if(action.equals("HIDE_CONFERENCE_MSG")){
									// Only broadcasts; nothing is parsed or stored for this
									// action.
									intent.setAction("im.huimai.app.HIDE_CONFERENCE_MSG");
								}else if(action.equals("ADD_CHATGROUP")){
									// no broadcast for this action
									handleAddChatGroup(message);
									// This break leaves the whole switch, skipping the shared
									// sendBroadcast; handleAddChatGroup sends its own intents.
									break;
								}else if(action.equals("SEND_INTER_MSG")){
									intent.setAction("im.huimai.app.SEND_INTER_MSG");
									// buildSceneMessage saves the entry as well as returning it,
									// so the extra carries a copy already stored in SceneModel.
									intent.putExtra("sceneMessageEntry", buildSceneMessage(message));
								}else if(action.equals("CARD_SEND")){
									intent.setAction("im.huimai.app.RECEIVE_CARD_MESSAGE");
									handleCardMessage(message);
								}else if(action.equals("TICKET_CREATE")){
									//抽奖券创建
									intent.setAction("im.huimai.app.TICKET_CREATED");
									handleTicketCreated(message);
								}else if(action.equals("TICKET_CREATE_FAULT")){
									//抽奖券创建失败
									intent.setAction("im.huimai.app.TICKET_CREATED_FAILED");
									handleTicketCreateFailed(message);
								}
								// An action that matches no branch still reaches here and sends
								// the Intent created above with no action set.
								context.sendBroadcast(intent);
								break;
							}
							default:
								Log.d(TAG, "未知的消息类型：" + event.getEvent());
								break;
						}

					}
				});

		//长掉线监听
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());

		// 群组变化监听
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		// Kept after all three registrations so every listener is in place when the SDK is told
		// the app is initialized.
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Checks three cases in order: a text message whose "action" attribute is SHOW_LOTTERY_WIN, a
	 * text message whose int "text_type" is 3, then everything else. The first two are consumed
	 * here and never touch unread counts or the notifier; only the last updates counts, broadcasts
	 * refreshes and notifies.
	 */
	public void handleMessage(EMMessage message) {
        if(message.getType() == EMMessage.Type.TXT && message.getStringAttribute("action","").equals("SHOW_LOTTERY_WIN")){
            Intent intent = new Intent();
			intent.putExtra("sceneMessageEntry", buildSceneMessage(message));
            intent.setAction("im.huimai.app.SHOW_LOTTERY_WIN");
            context.sendBroadcast(intent);
            // Clears the sender's whole conversation, so the win message does not stay in chat
            // history.
            EMChatManager.getInstance().clearConversation(message.getFrom());
        }
        else if(message.getType() == EMMessage.Type.TXT && message.getIntAttribute("text_type",0) == 3){//手机抽奖
			String interactionStr = message.getStringAttribute("text_data", "");
			// The "text_data" JSON becomes an InteractionEntry, which is saved and also handed to
			// LuckDrawService with type 1.
			InteractionEntry interactionEntry = new Gson().fromJson(interactionStr, InteractionEntry.class);
			InteractionManager interactionManager = new InteractionManager(context);
			interactionManager.saveInteraction(interactionEntry);

			//removeMessage
			EMConversation conversation = EMChatManager.getInstance().getConversation(message.getFrom());
			// Only this one message is removed, unlike the lottery-win case, which clears the
			// whole conversation.
			conversation.removeMessage(message.getMsgId());

			Intent intent = new Intent(context, LuckDrawService.class);
			intent.putExtra("type", 1);
			intent.putExtra("entry",interactionEntry);
			context.startService(intent);
		}
		else{
			ChatModel chatModel = new ChatModel(context);
			String userId = "";
			// The conversation key is the group id (getTo) for group chats and the sender id for
			// one-to-one chats; group messages skip the friend checks below.
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
		        userId = message.getTo();
			} else {
		        userId = message.getFrom();
				// A non-empty "data" attribute on a private message carries the sender's friend
				// record, saved with both friend flags set to 1, followed by an
				// AGREE_FRIEND_REQUEST broadcast. The message is then counted and notified even if
				// the sender was not a friend before.
				String batrainStr = message.getStringAttribute("data", "");
				if (StringUtils.isValidString(batrainStr)) {
					FriendEntry bataminFriendEntry = new Gson().fromJson(batrainStr, FriendEntry.class);
					FriendModel friendModel = new FriendModel(context);
					bataminFriendEntry.setIsHisFriend(1);
					bataminFriendEntry.setIsMyFriend(1);
					friendModel.saveFriend(bataminFriendEntry);
					Intent agreeIntent = new Intent("im.huimai.app.AGREE_FRIEND_REQUEST");
					context.sendBroadcast(agreeIntent);
				} else if (!(isMyFriend(userId))){
					EMChatManager.getInstance().clearConversation(userId);
					return;
				}
			}

			int unreadCount = EMChatManager.getInstance().getConversation(userId).getUnreadMsgCount();
			// The SDK's unread count is handed to ChatModel with a floor of 1. For example, 0 is
			// passed as 1 and 4 as 4. The SDK count is then reset, so the next message starts
			// again from the SDK's own count.
			chatModel.updateUnReadCount(userId, unreadCount < 1 ? 1 : unreadCount);
			EMChatManager.getInstance().getConversation(userId).resetUnreadMsgCount();

			Intent[] intentArray = {new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
					new Intent("im.huimai.app.REFRRESH_CHAT_LIST")};
			for (int i = 0; i < intentArray.length; i++) {
				context.sendBroadcast(intentArray[i]);
			}
			// Posted only after both refresh broadcasts have gone out.
			dispatchNotification(message);
		}
	}

	/**
	 * Long.valueOf makes a non-numeric id throw NumberFormatException; a missing record or an
	 * isMyFriend value other than 1 gives false.
	 */
	public boolean isMyFriend(String userId) {
		FriendModel friendModel = new FriendModel(context);
		FriendEntry friendEntry = friendModel.getFriend(Long.valueOf(userId));
		boolean rs = friendEntry == null ? false : friendEntry.getIsMyFriend() == 1;
		return rs;
	}

	public void dispatchNotification(EMMessage message){
		// Goes through the static instance rather than this, so it uses the notifier of the most
		// recently constructed helper.
		HuiMaiHXSDKHelper.getInstance().getNotifier().onNewMessage(message);
	}

	/**
	 * Parses the "data" attribute, sets the type to VOTE, stamps the current time and saves
	 * through SceneModel before returning the entry. Both the SEND_INTER_MSG command and the
	 * lottery-win text path use it to build their intent extra.
	 */
	public SceneMessageEntry buildSceneMessage(EMMessage message){
		String sceneMessageStr = message.getStringAttribute("data", "");
		Gson gson = new Gson();
		SceneMessageEntry sceneMessageEntry = gson.fromJson(sceneMessageStr, SceneMessageEntry.class);
		sceneMessageEntry.setType(SceneMessageEntry.Type.VOTE.value());
		sceneMessageEntry.setTime(System.currentTimeMillis());

		SceneModel sceneModel = new SceneModel(context);
		sceneModel.saveMessage(sceneMessageEntry);

		return sceneMessageEntry;
	}

	/**
	 * Unlike the other handlers, parse and save errors are caught and printed, so a payload Gson
	 * cannot parse leaves the stored enter-scene entry untouched and the caller still broadcasts.
	 */
	public void handleEnterScene(EMMessage message){
		String enterSceneStr = message.getStringAttribute("data","");
		Gson gson = new Gson();
		try {
			EnterSceneEntry sceneEntry = gson.fromJson(enterSceneStr, EnterSceneEntry.class);
            LocalDataManager.saveEnterScene(sceneEntry);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Finds the first local friend whose id equals the payload's id and sets its isMyFriend to 2.
	 * The record is kept and saved rather than deleted, and nothing changes when no id matches.
	 */
	public void handleDeleteFriend(EMMessage message){
		String friendStr = message.getStringAttribute("data","");
		Gson gson = new Gson();
		FriendEntry delFriendEntry = gson.fromJson(friendStr, FriendEntry.class);
		FriendModel friendModel = new FriendModel(context);
		List<FriendEntry> entries = friendModel.getFriendList();
		for (FriendEntry entry : entries) {
			if (entry.getFriendId().equals(delFriendEntry.getFriendId())) {
				entry.setIsMyFriend(2);
				friendModel.saveFriend(entry);
				break;
			}
		}
	}

	/**
	 * When the "addedby" attribute differs from getTo, the existing local friend whose id matches
	 * addedby gets both flags set to 1; nothing changes if none matches. When addedby equals
	 * getTo, the friend record comes from "data" and is saved with both flags set to 1.
	 */
	public void handleAgreeFriend(EMMessage message){
		String originalAddedby = message.getStringAttribute("addedby", "");
		if(!originalAddedby.equals(message.getTo())){
			FriendModel friendModel = new FriendModel(context);
			List<FriendEntry> friendEntries = friendModel.getFriendList();
			for (FriendEntry f : friendEntries) {
				// The id is compared as text, so friend id 42 matches addedby "42".
				if (String.valueOf(f.getFriendId()).equals(originalAddedby)) {
					f.setIsMyFriend(1);
					f.setIsHisFriend(1);
					friendModel.saveFriend(f);
					break;
				}
			}
		}
		else{
			String otherStr = message.getStringAttribute("data","");
			Gson gson = new Gson();
			FriendEntry otherFriendEntry = gson.fromJson(otherStr, FriendEntry.class);
			otherFriendEntry.setIsMyFriend(1);
			otherFriendEntry.setIsHisFriend(1);
			new FriendModel(context).saveFriend(otherFriendEntry);
		}
	}

	/**
	 * Stores the request as not yet agreed and unread, with the "msg" attribute as its
	 * verification text; the caller sends the ACTION_NEW_FRIEND broadcast after this returns.
	 */
	public void handleFriendRequest(EMMessage message){
		String otherStr = message.getStringAttribute("data","");
		String validmsg = message.getStringAttribute("msg","");
		Gson gson = new Gson();
		NewFriendMessageEntry newFriendMessageEntry = gson.fromJson(otherStr, NewFriendMessageEntry.class);
		newFriendMessageEntry.setFriendStatus(0);//0表示未同意
		newFriendMessageEntry.setIsRead(0);//0表示未读
		newFriendMessageEntry.setValidmsg(validmsg);//验证信息
		NewFriendMessageModel newFriendMessageService = new NewFriendMessageModel(context);
		newFriendMessageService.saveFriendMessage(newFriendMessageEntry);
	}

	/**
	 * Saves the group parsed from "data". If the stored enter-scene entry has the same conference
	 * id as the group, that entry is first marked signed (isSign 1) and saved back.
	 */
	final void handleAddChatGroup(EMMessage message){
		String otherStr = message.getStringAttribute("data","");
		Gson gson = new Gson();
		ChatGroupEntry chatGroupEntry = gson.fromJson(otherStr,ChatGroupEntry.class);
		ChatGroupModel chatGroupModel = new ChatGroupModel(context);

        EnterSceneEntry enterSceneEntry = LocalDataManager.getEnterScene();
        if(enterSceneEntry != null && enterSceneEntry.getConfId() == chatGroupEntry.getConf_id() ){
            enterSceneEntry.setIsSign(1);
			LocalDataManager.saveEnterScene(enterSceneEntry);
        }

		chatGroupModel.saveChatGroup(chatGroupEntry);

		// The group record is saved either way; the cache update and the four broadcasts run only
		// while MyApplication.isExit is false.
		if (!MyApplication.isExit) {
			ConferenceEntry conferenceEntry = (ConferenceListModel.conferenceCache).get(chatGroupEntry.getConf_id());
			if (conferenceEntry != null) {
				conferenceEntry.setIsSign(1);
				// lastRequestTime is set to now whenever a cached conference entry is changed, as
				// the ticket handlers below also do.
				ConferenceListModel.lastRequestTime = System.currentTimeMillis();
			}

			Intent registrationSuccessIntent = new Intent("im.huimai.app.REGISTRATION_SUCCESS");
			// A ConferenceEntry holding only the conference id and group name travels on
			// REGISTRATION_SUCCESS, with chatType 2 and the group id as userId, matching the
			// extras getLaunchIntent builds for group chats.
			ConferenceEntry conferenceEntryTemp = new ConferenceEntry() ;
			conferenceEntryTemp.setConfId(chatGroupEntry.getConf_id());
			conferenceEntryTemp.setConfName(chatGroupEntry.getGroup_name());
			registrationSuccessIntent.putExtra("conference", conferenceEntryTemp);
			Bundle bundle = new Bundle();
			bundle.putInt("chatType", 2);
			bundle.putString("userId", chatGroupEntry.getGroupid());
			registrationSuccessIntent.putExtras(bundle);
			Intent[] intentArray = {registrationSuccessIntent,
					new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
					new Intent("im.huimai.app.REFRRESH_CHAT_LIST"),
					new Intent("im.huimai.app.REFRRESH_NEED_GROUP_LIST")};
			for (int i = 0; i < intentArray.length; i++) {
				context.sendBroadcast(intentArray[i]);
			}
		}
	}
	/**
	 * Performs the same parse, VOTE type, timestamp and SceneModel save as buildSceneMessage, also
	 * logs the raw payload at verbose level, and returns nothing.
	 */
	public void handleInteractionMessage(EMMessage message){
		String sceneMessageStr = message.getStringAttribute("data", "");
		Log.v("cmdInterMsg", "收到互动消息透传:" + sceneMessageStr);
		Gson gson = new Gson();
		SceneMessageEntry sceneMessageEntry = gson.fromJson(sceneMessageStr, SceneMessageEntry.class);
		sceneMessageEntry.setType(SceneMessageEntry.Type.VOTE.value());
		sceneMessageEntry.setTime(System.currentTimeMillis());

		SceneModel sceneModel = new SceneModel(context);
		sceneModel.saveMessage(sceneMessageEntry);
	}


	/**
	 * Only disconnections with the two error codes below lead to any action; any other code, and
	 * onConnected, do nothing.
	 */
	private class MyConnectionListener implements EMConnectionListener{
		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(int errorCode) {
			// Both codes run identical steps: log out through NewUserModel, call
			// MyApplication.exit, and, if isExit was false when checked, start LoginActivity.
			if(errorCode == -1023){
				NewUserModel newUserService = new NewUserModel(context);
				newUserService.logout();

				if(MyApplication.isExit){
					MyApplication.exit();
				}
				else{
					MyApplication.exit();
    				Intent loginIntent = new Intent(context, LoginActivity.class);
    				// Starting an activity from a context that is not an Activity requires
    				// FLAG_ACTIVITY_NEW_TASK.
    				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(loginIntent);
				}
			}
			else if (errorCode == -1014) {
				NewUserModel newUserService = new NewUserModel(context);
				newUserService.logout();

				if(MyApplication.isExit){
					MyApplication.exit();
				}
				else{
					MyApplication.exit();
    				Intent loginIntent = new Intent(context, LoginActivity.class);
    				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(loginIntent);
				}
		    }
		}
	}

	/**
	 * 群组成员等信息改变监听
	 */
	private GroupChangeListener groupChangeListener = new GroupChangeListener() {

		// Asks ChatGroupModel to refresh the group by id. The three refresh broadcasts go out only
		// when the callback reports the group loaded and the app is not exiting; onError does
		// nothing.
		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            ChatGroupModel chatGroupService = new ChatGroupModel(context);
            ChatGroupModel.QueryChatGroupEntryCallBack callBack = new ChatGroupModel.QueryChatGroupEntryCallBack() {
                @Override
                public void onChatGroupLoaded(ChatGroupEntry chatGroup) {
                    if (!MyApplication.isExit) {
                        Intent[] intentArray = {new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
                                new Intent("im.huimai.app.REFRRESH_CHAT_LIST"),
                                new Intent("im.huimai.app.REFRESH_GROUP_MEMBER_NUM")};
                        for (int i = 0; i < intentArray.length; i++) {
                            context.sendBroadcast(intentArray[i]);
                        }
                    }

                }

                @Override
                public void onError(String msg) {
                }
            };
            // Registered before updateChatGroup runs, since that call reports its result through
            // this callback.
            chatGroupService.registerCallback(ChatGroupModel.QueryChatGroupEntryCallBack.class, callBack);
            chatGroupService.updateChatGroup(groupId);
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {

		}

		// The local group record and the SDK conversation are removed whether or not the app is
		// exiting; the broadcasts and the unread-count reset happen only while it is not.
		@Override
		public void onUserRemoved(String groupId, String groupName) {
			//被踢出群聊
			ChatGroupModel chatGroupService = new ChatGroupModel(context);

			chatGroupService.deleteChatGroupById(groupId);

			EMChatManager.getInstance().clearConversation(groupId);

			if (!MyApplication.isExit) {
				Intent[] intentArray = {new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
						new Intent("im.huimai.app.REFRRESH_CHAT_LIST"),
						new Intent("im.huimai.app.REFRESH_GROUP_MEMBER_NUM")};
				for (int i = 0; i < intentArray.length; i++) {
					HuiMaiHXSDKHelper.this.context.sendBroadcast(intentArray[i]);
				}

				 ChatModel chatModel = new ChatModel(context);
				chatModel.clearUnReadCount(groupId);
			}
		}

		// Takes the same steps as onUserRemoved: delete the local group, clear its conversation,
		// then broadcast and clear the unread count unless the app is exiting.
		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			//群组解散
			ChatGroupModel chatGroupModel = new ChatGroupModel(context);

			chatGroupModel.deleteChatGroupById(groupId);

			EMChatManager.getInstance().clearConversation(groupId);

			if (!MyApplication.isExit) {
				Intent[] intentArray = {new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
						new Intent("im.huimai.app.REFRRESH_CHAT_LIST"),
						new Intent("im.huimai.app.REFRESH_GROUP_MEMBER_NUM")};
				for (int i = 0; i < intentArray.length; i++) {
					HuiMaiHXSDKHelper.this.context.sendBroadcast(intentArray[i]);
				}

                ChatModel chatModel = new ChatModel(context);
                chatModel.clearUnReadCount(groupId);
			}
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

		}

		// Fetches the group from the server and stores it locally; a failure is only printed, and
		// the broadcasts still go out.
		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			try {
				EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
				EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			if (!MyApplication.isExit) {
				Intent[] intentArray = {new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
						new Intent("im.huimai.app.REFRRESH_CHAT_LIST"),
						new Intent("im.huimai.app.REFRESH_GROUP_MEMBER_NUM")};
				for (int i = 0; i < intentArray.length; i++) {
					HuiMaiHXSDKHelper.this.context.sendBroadcast(intentArray[i]);
				}
			}

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

		}

	};

	/**
	 * A subclass can override this to supply its own Notifier; initChatOptions calls it.
	 */
	protected Notifier createNotifier() {
		return new Notifier();
	}

	public Notifier getNotifier(){
		return notifier;
	}

	/**
	 * Title, small icon and latest text are returned as null, 0 and null; only the displayed text
	 * and the launch intent are built from the message.
	 */
	protected Notifier.HXNotificationInfoProvider createNotificationInfoProvider() {
		return new Notifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// For text messages, any bracketed token of 2 or 3 characters becomes the emoji
				// placeholder, so "hi [ab]" turns into "hi [表情]". The result is prefixed with the
				// "nk" attribute, or 陌生人 when it is absent.
				String ticker = ChatCommonUtils.getMessageDigest(message,context);
				if(message.getType() == EMMessage.Type.TXT){
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");

				}
				return message.getStringAttribute("nk", "陌生人")+": "+ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
                // One-to-one messages open PrivateChatActivity with chatType 1 and the sender's
                // profile attributes; every other chat type opens SceneActivity with chatType 2
                // and a ConferenceEntry built from the locally stored group.
                Boolean isMyFriend = false;
                Boolean isHisFriend = false;
                Bundle bundle = new Bundle();
				Intent intent = new Intent();
				if(message.getChatType() == EMMessage.ChatType.Chat){
                    FriendModel friendService = new FriendModel(context);
                    // Long.valueOf requires a numeric sender id; the lookup may return null, which
                    // the flag lines below allow for.
                    FriendEntry friendEntry = friendService.getFriend(Long.valueOf(message.getFrom()));

					intent.setClass(context, PrivateChatActivity.class);

					// "sx" may arrive as an int or as a string
					try {
						// The fallback parses the string form, so "1" becomes 1; a non-numeric
						// string makes Integer.valueOf throw out of this method.
						bundle.putInt("sex", message.getIntAttribute("sx", 0));
					} catch (Exception e) {
						bundle.putInt("sex", Integer.valueOf(message.getStringAttribute("sx", "0")));
					}


					bundle.putString("chatAvatarPath", message.getStringAttribute("ap", ""));

					// A sender with no local record gets false for both flags.
					isMyFriend = friendEntry == null ? false : friendEntry.getIsMyFriend()==1;
					bundle.putBoolean("isMyFriend", isMyFriend);
					isHisFriend = friendEntry == null ? false : friendEntry.getIsHisFriend()==1;
					bundle.putBoolean("isHisFriend", isHisFriend);
					bundle.putString("userId", message.getFrom());

					bundle.putString("chatName", message.getStringAttribute("nk", ""));
					bundle.putInt("chatType", 1);

				}
				else {
                    intent.setClass(context, SceneActivity.class);
                    ChatGroupModel chatGroupService = new ChatGroupModel(context);
                    // The group is looked up by getTo, the group id; its fields are read directly
                    // on the next lines.
                    ChatGroupEntry chatGroupEntry = chatGroupService.getChatGroup(message.getTo());
                    ConferenceEntry conferenceEntry = new ConferenceEntry();
                    conferenceEntry.setConfId(chatGroupEntry.getConf_id());
                    conferenceEntry.setConfName(chatGroupEntry.getGroup_name());

                    bundle.putString("userId", message.getTo());
                    bundle.putString("chatName", chatGroupEntry.getGroup_name());
                    bundle.putInt("chatType", 2);

                    bundle.putSerializable("conference", conferenceEntry);

				}

				intent.putExtras(bundle);
				return intent;
			}
		};
	}

	/**
	 * Walks the running processes for the matching pid and returns its processName. The
	 * application-info lookup sits inside the try, so a process name that is not an installed
	 * package throws there and the loop moves on. Returns null when nothing matches, which init
	 * treats as not the main process.
	 */
	private String getProcessName(int pid) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pid) {
					CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
							PackageManager.GET_META_DATA));
					return info.processName;
				}
			} catch (Exception e) {
				// not an application process, keep looking
			}
		}
		return null;
	}

	/**
	 * Loads all stored groups, then for each one fetches its member count from the server and
	 * writes it into the entry. A failed fetch leaves that entry's count unchanged. saveChatGroups
	 * receives the full list on every pass, and one REFRESH_GROUP_MEMBER_NUM broadcast follows the
	 * loop.
	 */
	public void loadChatGroups() {
		final ChatGroupModel chatGroupService = new ChatGroupModel(context);
		ChatGroupModel.QueryChatGroupEntryAllCallBack callBack = new ChatGroupModel.QueryChatGroupEntryAllCallBack() {
			@Override
			public void onChatGroupsLoaded(List<ChatGroupEntry> chatGroupEntries) {
				for (ChatGroupEntry chatGroupEntry : chatGroupEntries) {
					try {
						EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chatGroupEntry.getGroupid());
						chatGroupEntry.setMembers_num(group.getMembers().size());
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					chatGroupService.saveChatGroups(chatGroupEntries);
				}
				context.sendBroadcast(new Intent("im.huimai.app.REFRESH_GROUP_MEMBER_NUM"));
			}
			@Override
			public void onError(String msg) {
			}
		};
		chatGroupService.registerCallback(ChatGroupModel.QueryChatGroupEntryAllCallBack.class, callBack);
		chatGroupService.queryAllChatGroups();
	}

	/**
	 * Wraps a SceneActivity intent carrying the conference and bundle extras in a back stack of
	 * SceneActivity's declared parents, then posts a high-priority notification that cancels
	 * itself when tapped.
	 */
	private void showNotification(long notificationId, String ticker, String content,ConferenceEntry conferenceEntry, Bundle bundle) {
		Intent resultIntent = new Intent(this.context, SceneActivity.class);
		resultIntent.putExtra("conference", conferenceEntry);
		resultIntent.putExtras(bundle);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
		stackBuilder.addParentStack(SceneActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes each call's extras replace those of the
		// earlier PendingIntent from this stack.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle((CharSequence) ticker);
		builder.setContentText((CharSequence) content);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_HIGH);
		NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The long id is cast to int, so values above Integer.MAX_VALUE wrap; posting with an id
		// already in use replaces that notification.
		manager.notify((int) notificationId, builder.build());
	}

	/**
	 * Parses "data" into a CardMessageEntry and saves it; the RECEIVE_CARD_MESSAGE broadcast is
	 * sent by the caller after this returns.
	 */
	final void handleCardMessage(EMMessage message){
		String cardStr = message.getStringAttribute("data","");
		Gson gson = new Gson();
		CardMessageEntry cardMessage = gson.fromJson(cardStr, CardMessageEntry.class);
		CardMessageManager cardMessageManager = new CardMessageManager(context);
		cardMessageManager.saveMessage(cardMessage);
	}

	/**
	 * Marks tickets unread and raises the stored ticket count by one, so 2 becomes 3. If the
	 * static cache holds the conference named by "conf_id", it is marked attended (userAttend 1)
	 * and its attend count is raised by one.
	 */
	final void handleTicketCreated(EMMessage message){
		//设置labelItem的状态
		LocalDataManager.setTicketUnread(context, true);
		int ticketUnreadNum = LocalDataManager.getTicketNum(context);
		LocalDataManager.setTicketNum(context, ticketUnreadNum + 1);
		// Integer.valueOf throws on a non-numeric conf_id; a missing attribute becomes 0, which is
		// boxed as Long for the cache lookup.
		int conf_id = Integer.valueOf(message.getStringAttribute("conf_id", "0"));
		if(ConferenceListModel.conferenceCache != null){
			ConferenceEntry conferenceEntry = ConferenceListModel.conferenceCache.get(Long.valueOf(conf_id));
			if(conferenceEntry != null){
				conferenceEntry.setUserAttend(1);
				conferenceEntry.setAttendCount(conferenceEntry.getAttendCount() + 1);
				ConferenceListModel.lastRequestTime = System.currentTimeMillis();
			}
		}

	}

	/**
	 * Uses the same conf_id parsing and cache lookup as handleTicketCreated, but sets userAttend
	 * to 3 and leaves the ticket and attend counts unchanged.
	 */
	final void handleTicketCreateFailed(EMMessage message){
		int conf_id = Integer.valueOf(message.getStringAttribute("conf_id", "0"));
		if(ConferenceListModel.conferenceCache != null) {
			ConferenceEntry conferenceEntry = ConferenceListModel.conferenceCache.get(Long.valueOf(conf_id));
			if(conferenceEntry != null){
				conferenceEntry.setUserAttend(3);
				ConferenceListModel.lastRequestTime = System.currentTimeMillis();
			}
		}

	}

}
