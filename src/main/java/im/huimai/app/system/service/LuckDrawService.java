/*
 * Tracks pending lucky-draw interactions and broadcasts a countdown for each. A TYPE_ADD start
 * refreshes one entry, and any other start re-checks every stored interaction. A refresh asks
 * ConferenceListModel for the interaction's timing, then either starts a one-second Timer that
 * decrements a counter and sends im.huimai.app.LUCK_DRAW broadcasts, or deletes the interaction.
 * Timers and tasks live in two maps keyed by iaId and guarded by the service's monitor, and the
 * service stops itself when no stored interactions remain.
 */
package im.huimai.app.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import im.huimai.app.manage.InteractionManager;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.InteractionEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽奖服务
 * 专门用于针对没有抽奖的交互进行时间回调查询，根据时间进行通知，
 * 该服务需要完成几个工作：
 * 1、接收新的抽奖话题
 * 2、验证每个抽奖话题对应的时间
 * 3、根据时间发送出广播
 * 4、针对情况自毁
 */
public class LuckDrawService extends Service {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_CHECK = 2;
	public static final int TYPE_BEFORE_DRAW = 3;
	public static final int TYPE_DRAWING = 4;

	public static final String TAG = LuckDrawService.class.getName();
	
	/**
	 * Both maps are keyed by iaId and are filled together under synchronized (this), so each timer
	 * is stored with its task.
	 */
	HashMap<Long, Timer> timers = new HashMap<>();
	HashMap<Long, TimerTask> timerTasks = new HashMap<>();
	
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The type extra defaults to TYPE_CHECK, so a null intent, or one with no type, triggers a
		// full check.
		if (null != intent && intent.getIntExtra("type", TYPE_CHECK) == TYPE_ADD) {
			// 直接增加一个新的抽奖通知
			InteractionEntry interactionEntry = (InteractionEntry) intent.getSerializableExtra("entry");
			refreshInteraction(interactionEntry);
			Log.i(TAG, "onStartCommand: type == ADD");
		} else {
			// 轮询
			Log.i(TAG, "onStartCommand: type == CHECK");
			checkInteractions();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void checkInteractions() {
		InteractionManager interactionManager = new InteractionManager(this);
		List<InteractionEntry> interactionEntries = interactionManager.getAllInteractions();
		// 针对每个话题进行查询
		if (null != interactionEntries && interactionEntries.size() != 0) {
			Log.i(TAG, "interactionEntries.size == " + interactionEntries.size());
			for (InteractionEntry interactionEntry : interactionEntries) {
				refreshInteraction(interactionEntry);
			}
		} else {
			Log.i(TAG, "interactionEntries.size == 0");
			stopSelf();
		}
	}
	
	private void refreshInteraction(final InteractionEntry interactionEntry) {

		// A timer already running for this iaId is cancelled first, so a repeated refresh does not
		// leave two countdowns broadcasting for the same interaction.
		synchronized (this) {
			Timer timer = timers.get(interactionEntry.getIaId());
			if (timer != null) {
				TimerTask timerTask1 = timerTasks.get(interactionEntry.getIaId());
				timer.cancel();
				timerTask1.cancel();
			}
		}
		
		ConferenceListModel conferenceListModel = new ConferenceListModel(this);
		conferenceListModel.registerCallback(ConferenceListModel.OnGetInteractionTimeCallback.class, new ConferenceListModel.OnGetInteractionTimeCallback() {
			@Override
			public void onInteractionTimeLoaded(int sysTeime, int startTime) {
				// A startTime of 0 starts a countdown from sysTeime. Any other value deletes the
				// interaction with no broadcast.
				if (startTime == 0) {
					startCountdown(interactionEntry,sysTeime);
				} else {
					InteractionManager interactionManager = new InteractionManager(LuckDrawService.this);
					interactionManager.deleteInteraction(interactionEntry);
					// 删除后没有剩余的话题就停止服务
					List<InteractionEntry> allInteractions = interactionManager.getAllInteractions();
					if (allInteractions.size() == 0)
						stopSelf();
				}
			}
			
			@Override
			public void onInteractionTimeFailed() {
				Log.i(TAG, "获取同步时间失败，iaId = " + interactionEntry.getIaId());
			}
		});
		conferenceListModel.loadInteractionTime(interactionEntry.getIaId());
	}
	
	/**
	 * 开始倒计时
	 * */
	final void startCountdown(final InteractionEntry interactionEntry, int sysTeime) {
		// Values below -60 are already past the drawing window the task uses, so the interaction
		// is deleted and no timer is scheduled.
		if (sysTeime < -60) {
			InteractionManager interactionManager = new InteractionManager(this);
			Log.i(TAG, "deleteInteraction:iaid==" + interactionEntry.getIaId());
			interactionManager.deleteInteraction(interactionEntry);
			List<InteractionEntry> remaining = interactionManager.getAllInteractions();
			if (null == remaining || remaining.size() == 0)
				stopSelf();
			return;
		}
		Log.i(TAG, "sysTime == " + sysTeime);
		Timer timer = new Timer();
		// The one-element array lets the anonymous task change the counter, since a captured local
		// must be effectively final.
		final int[] time = {sysTeime};
		
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// The counter drops by one on each tick before it is tested. With sysTeime 302,
				// the first tick gives 301 and sends nothing. The next gives 300 and sends
				// TYPE_BEFORE_DRAW, which repeats down to 0. From -1 through -60 it sends
				// TYPE_DRAWING. At -61 the timer is cancelled and the interaction deleted.
				time[0]--;
				if (time[0] <= 300) {
					if (time[0] <= 300 && time[0] >= 0) {
						Log.i(TAG, "BEFORE_LUCK_DRAW. time = " + time[0]);
						sendLuckDrawBroadcast(LuckDrawService.TYPE_BEFORE_DRAW, time[0], interactionEntry);
					} else if (time[0] >= -60) {
						Log.i(TAG, "LUCK_DRAWING. time = " + time[0]);
						sendLuckDrawBroadcast(LuckDrawService.TYPE_DRAWING, time[0], interactionEntry);
					} else {
						// Cancel timer and task
						Log.i(TAG, "clearTimer ");
						cancelTimer(interactionEntry.getIaId());
						InteractionManager interactionManager = new InteractionManager(LuckDrawService.this);
						interactionManager.deleteInteraction(interactionEntry);
						List<InteractionEntry> remaining = interactionManager.getAllInteractions();
						if (null == remaining || remaining.size() == 0)
							stopSelf();
					}
				}
			}
		};
		
		synchronized (this) {
			// Delay 0 and period 1000 ms make the first tick run at once and then one per second.
			// Scheduling and storing share the lock that cancelTimer and onDestroy use.
			timer.schedule(timerTask, 0, 1000);
			timerTasks.put(interactionEntry.getIaId(), timerTask);
			timers.put(interactionEntry.getIaId(), timer);
		}
	}
	
	final void sendLuckDrawBroadcast(int progress, int time, InteractionEntry interactionEntry) {
		Intent intent = new Intent();
		intent.putExtra("type", progress);
		intent.putExtra("time", time);
		intent.putExtra("entry", interactionEntry);
		intent.setAction("im.huimai.app.LUCK_DRAW");
		sendBroadcast(intent);
	}
	
	/**
	 * Cancels both the task and the timer, then removes both map entries. Unknown ids are ignored.
	 */
	private synchronized void cancelTimer(long id) {
		Timer timer = timers.get(id);
		TimerTask timerTask = timerTasks.get(id);
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null)
			timer.cancel();
		timers.remove(id);
		timerTasks.remove(id);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Every stored timer and task is cancelled, so no tick broadcasts after the service is
		// gone.
		synchronized (this) {
			Iterator iterator = timers.keySet().iterator();
			while (iterator.hasNext()) {
				Timer timer = timers.get(iterator.next());
				timer.cancel();
			}
			Iterator iterator1 = timerTasks.keySet().iterator();
			while (iterator1.hasNext()) {
				TimerTask task = timerTasks.get(iterator1.next());
				task.cancel();
			}
			timers.clear();
			timerTasks.clear();
		}
	}
}
