/*
 * Runs downloads in the background. Callers start it with an int "type" extra and, for most
 * actions, a serialized DataEntry, and onStartCommand turns each command into a call on the
 * DownloadManager built in onCreate and closed in onDestroy. Bound clients reach the same service
 * through MyBinder and can use the manager directly. A new entry is queued only when DataManager
 * reports it missing, and it is saved there after being queued.
 */
package im.huimai.app.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import im.huimai.app.download.DownloadManager;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;

/**
 * 下载服务
 */
public class DownloadService extends Service {
	
	public final static String TAG = DownloadService.class.getName();
	
	public static String PROGRESS_UPDATE_ACTION = "im.huimai.app.broadcast.PROGRESS_UPDATE_ACTION";
	public static String DOWNLOAD_COMPLETE_ACTION = "im.huimai.app.broadcast.ACTION_DOWNLOAD_COMPELETE";
	public static String DOWNLOAD_ERROR_ACTION = "im.huimai.app.broadcast.ACTION_DOWNLOAD_ERROR";
	public static String ADD_ACTION = "im.huimai.app.broadcast.ADD_ACTION";
	
	private static final String CANCEL_ACTION = "im.huimai.app.broadcast.ACTION_CANCEL_DOWNLOAD";
	
	private DownloadManager downloadManager;
	private MyBinder binder = new MyBinder();


	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		downloadManager = new DownloadManager(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");

		// A null intent, as on a restart of the service, gives type -1 and a null entry, so no
		// case matches and nothing runs.
		int type = null == intent ? -1 : intent.getIntExtra("type", -1);
		DataEntry entry= null == intent ? null : (DataEntry) intent.getSerializableExtra("data_entry");
		switch (type) {
		case 2: // 加载
			// Type 2 calls loadTasks on a running manager and startManager otherwise. Types 3 to 6
			// need an entry and are skipped without one.
			if (downloadManager.isRunning()) {
				downloadManager.loadTasks();
			} else {
				downloadManager.startManager();
			}
			break;

		case 3: // 暂停
			if (null != entry) {
				downloadManager.pauseTask(entry.getId());
			}
			break;

		case 4: // 删除
			if (null != entry) {
				downloadManager.deleteTask(entry);
			}
			break;

		case 5: // 继续
			if (null != entry) {
				downloadManager.resumeTask(entry);
			}
			break;

		case 6: // 添加
			if (null != entry) {
				addToDownloadQueue(entry);
			}
			break;

		case 10: // 全部继续
			downloadManager.loadTasks();
			downloadManager.resumePausedTasks();
			break;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}

	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		downloadManager.close();
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i(TAG, "onRebind");
		super.onRebind(intent);
	}
	
	private void saveEntry(DataEntry entry) {
		//保存资源信息到数据管理器中
		DataManager dataManager = new DataManager(this);
		dataManager.saveData(entry);
	}

	/**
	 * 将下载任务添加到下载队列中，已在下载列表中的文件只给出提示。
	 * @param entry
	 */
	private void addToDownloadQueue(DataEntry entry) {
		// Start time and WAITING status are set before addTask and saveEntry, so both the queue
		// and the stored record carry them. An entry that DataManager does not report missing only
		// produces a toast.
		boolean canAdd = new DataManager(this).isDataMissing(entry.getId());
		if (canAdd) {
			entry.setStartTime(System.currentTimeMillis());
			entry.setStatus(DataEntry.Status.WAITING.value());
			downloadManager.addTask(entry);
			saveEntry(entry);
		}
		else {
			Toast.makeText(DownloadService.this, "文件已经在下载列表中", Toast.LENGTH_SHORT).show();
		}
	}
	

	
	/** Service句柄传递类 **/
	public class MyBinder extends Binder {
		
		/**
		 * Returns the outer service instance, so a bound client in the same process can call
		 * getDownloadManager.
		 */
		public DownloadService getService() {
			return DownloadService.this;
		}
		
	}

}
