/*
 * Refreshes user info, friends, registrations and cards through model callbacks and reports the
 * outcome by broadcast. onStartCommand marks the requested parts pending and starts their loads,
 * and each callback clears its pending flag and records success or failure. A MyThread polls every
 * 500 ms until nothing is pending, then broadcasts im.huimai.app.SYNCHRONOUS_SERVICE with RS_CODE
 * 1 or 0. While any part is pending, a new request is refused with a busy broadcast.
 */
package im.huimai.app.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import im.huimai.app.model.CardModel;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.UserEntry;

import java.util.List;

/**
 * 同步服务，同步用户信息、好友、报名和名片数据，完成后发送结果广播
 * **/

public class SynchronousService extends Service {

	/**
	 * These are the values of the int "type" extra, and ALL is also the default when the extra is
	 * missing.
	 */
	public enum IntentType {

		ALL(0), USERINFO(1), FRIENDS(2), REGISTRATIONES(3), CARD(4);

		IntentType(Integer value) {
			this.value = value;
		}
		
		private Integer value;
		
		public int getValue() {
			return value;
		}
	}

	/**
	 * These are the values placed under RS_CODE in the result broadcast.
	 */
	public enum RsType {

		SUCCESS(1), FAILURE(0);

		RsType(Integer value) {
			this.value = value;
		}

		private Integer value;

		public int getValue() {
			return value;
		}
	}

	/**
	 * toString returns the extra key, which is how the keys are written into intents.
	 */
	public enum RsKey {

		RS_CODE("RS_CODE"), RS_MESSAGE("RS_MESSAGE");

		RsKey(String value) {
			this.value = value;
		}

		private String value;

		@Override
		public String toString() {
			return value;
		}
	}

	public SynchronousService() {

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private ChatGroupModel chatGroupModel;
	private StringBuilder stringBuffer;
	private Intent resultIntent;
	private NewUserModel newUserModel;
	private FriendModel friendModel;
	private CardModel cardModel;
	private MyThread syncThread;
	/**
	 * Pending flags are written by model callbacks and read by MyThread on another thread.
	 * volatile makes each write visible to the polling loop.
	 */
	private volatile boolean userInfoPending;
	private volatile boolean friendsPending;
	private volatile boolean registrationsPending;
	private volatile boolean cardsPending;
	/**
	 * Success flags start true in resetFlags, so parts not requested in a run count as succeeded.
	 */
	private volatile boolean userInfoSucceeded;
	private volatile boolean friendsSucceeded;
	private volatile boolean registrationsSucceeded;
	private volatile boolean cardsSucceeded;

	@Override
	public void onCreate() {
		super.onCreate();
		stringBuffer = new StringBuilder();
		newUserModel = new NewUserModel(this);
		friendModel = new FriendModel(this);
		cardModel = new CardModel(this);
		chatGroupModel = new ChatGroupModel(this);
		resultIntent = new Intent("im.huimai.app.SYNCHRONOUS_SERVICE");
		newUserModel.registerCallback(
				NewUserModel.GetUserInfoCallBack.class,
				new MyGetUserInfoCallBack());
		friendModel.registerCallback(
				FriendModel.OnGetFriendListCallback.class,
				new MyOnGetFriendListCallback());
		newUserModel.registerCallback(
				NewUserModel.GetRegistrationsCallBack.class,
				new MyGetRegistrationsCallBack());
		cardModel.registerCallback(CardModel.GetCardsCallBack.class,
				new MyGetCardsCallBack());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent starts nothing, changes no flag and sends no broadcast.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Refuses a new run while any part is pending. The refusal is broadcast on a new intent
		// with the result action, not on resultIntent.
		if (isBusy()) {
			Intent busyIntent = new Intent(resultIntent.getAction());
			busyIntent.putExtra(RsKey.RS_CODE.toString(), RsType.FAILURE.getValue());
			busyIntent.putExtra(RsKey.RS_MESSAGE.toString(), "服务忙碌中！");
			sendBroadcast(busyIntent);
			return super.onStartCommand(intent, flags, startId);
		}
		syncThread = new MyThread();
		resetFlags();
		// The type is read again in each branch, with ALL as the default. A value that matches no
		// branch sets no flag, so the thread finds nothing pending and broadcasts success at once.
		if (intent.getIntExtra("type", IntentType.ALL.getValue()) == IntentType.ALL
				.getValue()) {
			// Flags are set before the loads start, so a callback that arrives during a load call
			// clears a flag that is already true instead of being overwritten afterwards.
			userInfoPending = true;
			friendsPending = true;
			registrationsPending = true;
			cardsPending = true;
			newUserModel.getUserInfo(NewUserModel.QueryType.FROM_SERVICE);
			friendModel.loadFriendList();
			newUserModel.syncRegistrations();
			cardModel.getCards();
		} else if (intent.getIntExtra("type", IntentType.ALL.getValue()) == IntentType.USERINFO
				.getValue()) {
			userInfoPending = true;
			newUserModel.getUserInfo(NewUserModel.QueryType.FROM_SERVICE);
		} else if (intent.getIntExtra("type", IntentType.ALL.getValue()) == IntentType.FRIENDS
				.getValue()) {
			friendsPending = true;
			friendModel.loadFriendList();
		} else if (intent.getIntExtra("type", IntentType.ALL.getValue()) == IntentType.REGISTRATIONES
				.getValue()) {
			registrationsPending = true;
			newUserModel.syncRegistrations();
		} else if (intent.getIntExtra("type", IntentType.ALL.getValue()) == IntentType.CARD
				.getValue()) {
			cardsPending = true;
			cardModel.getCards();
		}
		// The thread starts only after the flags are set, so its first isBusy check sees this
		// run's requests.
		syncThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void resetFlags() {
		userInfoPending = false;
		friendsPending = false;
		registrationsPending = false;
		cardsPending = false;
		userInfoSucceeded = true;
		friendsSucceeded = true;
		registrationsSucceeded = true;
		cardsSucceeded = true;
	}

	private boolean isBusy() {
		return userInfoPending || friendsPending || registrationsPending
				|| cardsPending;
	}

	private boolean isAllSucceeded() {
		return userInfoSucceeded && friendsSucceeded && registrationsSucceeded
				&& cardsSucceeded;
	}

	/**
	 * Each callback class clears its part's pending flag on success and on failure alike, so
	 * polling ends once every requested load has reported back.
	 */
	private class MyGetUserInfoCallBack implements NewUserModel.GetUserInfoCallBack {

		@Override
		public void onSuccess(UserEntry result) {
			userInfoPending = false;
			userInfoSucceeded = true;
		}

		@Override
		public void onFailure(String errorMsg) {
			userInfoPending = false;
			userInfoSucceeded = false;
		}
	}

	private class MyOnGetFriendListCallback implements FriendModel.OnGetFriendListCallback {

		/**
		 * Cached results do not finish the friends part. Only onFriendListLoaded or
		 * onFriendListFailed clears its flag.
		 */
		@Override
		public void onCachedFriendsLoaded(List<FriendEntry> friendEntries) {

		}

		@Override
		public void onFriendListLoaded(List<FriendEntry> friendEntries) {
			friendsPending = false;
			friendsSucceeded = true;
		}

		@Override
		public void onFriendListFailed() {
			friendsPending = false;
			friendsSucceeded = false;
		}
	}

	private class MyGetRegistrationsCallBack implements NewUserModel.GetRegistrationsCallBack {

		@Override
		public void onSuccess(List<RegistrationEntry> data) {
			registrationsPending = false;
			registrationsSucceeded = true;
		}

		@Override
		public void onFailure(String errorMsg) {
			registrationsPending = false;
			registrationsSucceeded = false;
		}
	}

	private class MyGetCardsCallBack implements CardModel.GetCardsCallBack {

		@Override
		public void onCardsLoaded(List<CardEntry> cardEntries) {
			cardsPending = false;
			cardsSucceeded = true;
		}

		@Override
		public void onError(String errorMsg) {
			cardsPending = false;
			cardsSucceeded = false;
		}

	}

	private class MyThread extends Thread {

		@Override
		public void run() {
			// An interruption is logged and polling goes on, so the loop exits only when isBusy
			// turns false.
			while (isBusy()) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i("fuwu", "同步检查中");
			}
			// A single failed part makes the whole run report FAILURE with a message. A successful
			// run sets only RS_CODE on the reused resultIntent.
			if (!isAllSucceeded()) {
				resultIntent.putExtra(RsKey.RS_CODE.toString(),
						RsType.FAILURE.getValue());
				resultIntent.putExtra(RsKey.RS_MESSAGE.toString(), "同步数据失败！");
			} else {
				resultIntent.putExtra(RsKey.RS_CODE.toString(),
						RsType.SUCCESS.getValue());
			}
			sendBroadcast(resultIntent);
		}
	}
}
