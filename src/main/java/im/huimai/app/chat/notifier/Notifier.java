/*
 * Builds a status-bar notification for each incoming chat message from what an
 * HXNotificationInfoProvider supplies. init must run first to set the context, the model and the
 * NotificationManager. setNotificationInfoProvider must run before any onNewMessage, which uses
 * the provider without a null check. onNewMessage counts distinct chats and messages, asks the
 * provider for texts, an icon and a launch intent, then posts one notification per chat.
 */
package im.huimai.app.chat.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

import im.huimai.app.R;
import im.huimai.app.chat.HuiMaiHXSDKModel;

/**
 * Shows a status-bar notification for each new chat message; a tap opens the chat the provider's
 * launch intent names. Provider answers of null (texts) or 0 (icon) mean "the app's own".
 */
public class Notifier {
	protected Context context;
	protected HXNotificationInfoProvider notificationInfoProvider;
	protected NotificationManager notificationManager;
	protected HuiMaiHXSDKModel model;
	/**
	 * The distinct chat ids and the message count only grow in this class, and both are passed to
	 * getLatestText.
	 */
	private final Set<String> fromUsers = new HashSet<String>();
	private int messageNum;

	public interface HXNotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}

	public Notifier init(Context context) {
		this.context = context;
		model = new HuiMaiHXSDKModel(context);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return this;
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	public synchronized void onNewMessage(EMMessage message) {
		if (!model.isShowNotificationInBackground()) {
			return;
		}
		// Group messages are keyed by the group (the To field) and single chats by the sender, so
		// a busy group still yields one notification.
		String chatId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
		fromUsers.add(chatId);
		messageNum++;

		HXNotificationInfoProvider p = notificationInfoProvider;
		String ticker = p.getDisplayedText(message);
		String title = p.getTitle(message);
		String text = p.getLatestText(message, fromUsers.size(), messageNum);
		int icon = p.getSmallIcon(message);
		Intent intent = p.getLaunchIntent(message);
		// NEW_TASK is needed because PendingIntent.getActivity may start the screen from outside
		// any activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// chatId.hashCode() is both the request code and the notification id. A new message in the
		// same chat therefore replaces its notification, and FLAG_UPDATE_CURRENT puts the new
		// intent's extras into the existing PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, chatId.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(icon != 0 ? icon : R.drawable.ic_launcher)
				.setContentTitle(title != null ? title : context.getString(R.string.app_name))
				.setContentText(text != null ? text : ticker)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		if (model.isNotifyBySoundAndVibrate()) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}
		notificationManager.notify(chatId.hashCode(), builder.build());
	}
}
