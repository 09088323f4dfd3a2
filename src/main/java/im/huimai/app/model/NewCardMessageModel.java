/*
 * Exposes stored card-share messages through a CardMessageManager built from the given Context.
 * Every method forwards directly to that one manager, so counting, marking read, finding by send
 * id, updating and deleting all act on the same store.
 */
package im.huimai.app.model;

import android.content.Context;

import im.huimai.app.manage.CardMessageManager;
import im.huimai.app.model.entry.CardMessageEntry;

/**
 * Model
 * 名片分享
 *
 */
public class NewCardMessageModel extends BaseModel {

	private CardMessageManager manager;

	/**
	 * 构造函数
	 *
	 */
	public NewCardMessageModel(Context context) {
		// Each model instance owns its own manager, created from the Context passed in.
		this.manager = new CardMessageManager(context);
	}

	public int countUnread() {
		return this.manager.countUnread();
	}

	public void markAllRead() {
		this.manager.markAllRead();
	}

	public void deleteMessage(CardMessageEntry message) {
		this.manager.deleteMessage(message);
	}

	public CardMessageEntry findBySendId(long sendId) {
		return this.manager.findBySendId(sendId);
	}

	public void updateMessage(CardMessageEntry message) {
		this.manager.updateMessage(message);
	}

}
