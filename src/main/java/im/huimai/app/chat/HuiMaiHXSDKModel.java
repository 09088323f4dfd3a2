package im.huimai.app.chat;

import android.content.Context;

import im.huimai.app.common.LocalDataManager;

/**
 * The chat SDK settings of the app (HuiMaiHXSDKHelper.initChatOptions hands them to EMChatOptions).
 */
public class HuiMaiHXSDKModel {
	protected Context context;

	public HuiMaiHXSDKModel(Context context) {
		this.context = context;
	}

	/** Group invitations are taken at once: the server puts the user into the on-site group on check-in. */
	public boolean isAcceptInvitationAlways() {
		return true;
	}

	/** The friend list is the app's own (FriendModel), not the chat server's roster. */
	public boolean isUseRoster() {
		return false;
	}

	/** Read acks: the chat screens send them (ackMessageRead). */
	public boolean isRequireAck() {
		return true;
	}

	/** Delivery acks: the chat screen listens for them. */
	public boolean isRequireDeliveryAck() {
		return true;
	}

	/** The 消息提醒 switch in settings (SetActivity). */
	public boolean isNotifyBySoundAndVibrate() {
		return LocalDataManager.isSlideButtonOpen();
	}

	public boolean isShowNotificationInBackground() {
		return LocalDataManager.isSlideButtonOpen();
	}
}
