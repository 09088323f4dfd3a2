/*
 * Exposes stored new-friend messages through a NewFriendMessageManager built from the given
 * Context. Each method passes its argument straight through to save, update, delete or list
 * messages, count unread ones, mark all read or set a friend's status. It does not extend
 * BaseModel, so there are no getCallback listeners; results come back as return values.
 */
package im.huimai.app.model;

import android.content.Context;

import im.huimai.app.manage.NewFriendMessageManager;
import im.huimai.app.model.entry.NewFriendMessageEntry;

import java.util.List;

/**
 * Model
 * 新好友消息
 *
 */
public class NewFriendMessageModel {

	private NewFriendMessageManager manager;

	
	/**
	 * 构造函数
	 * 
	 */
	public NewFriendMessageModel(Context context) {
		this.manager = new NewFriendMessageManager(context);
	}
	
	public void deleteFriendMessage(NewFriendMessageEntry message) {
		this.manager.deleteFriendMessage(message);
	}

	public void saveFriendMessage(NewFriendMessageEntry message) {
		this.manager.saveFriendMessage(message);
	}

	public List<NewFriendMessageEntry> getAllFriendMessages() {
		return this.manager.getAllFriendMessages();
	}

	public void updateFriendMessage(NewFriendMessageEntry message) {
		this.manager.updateFriendMessage(message);
	}

	public int countUnreadFriendMessages() {
		return this.manager.countUnreadFriendMessages();
	}

	public void markAllFriendMessagesRead() {
		this.manager.markAllFriendMessagesRead();
	}

	/**
	 * The friend id and status value are passed to the manager as given, with no checks here.
	 */
	public void setFriendStatus(long friendId, int status) {
		this.manager.setFriendStatus(friendId, status);
	}
}
