/*
 * Runs one background thread that drains a first-in, first-out queue of download tasks, letting at
 * most one download run at a time. Callers add, pause, resume and delete tasks. These methods move
 * DownloadTask objects between the waiting, downloading and paused lists while holding the
 * manager's monitor, and persist each status change through DataManager. Progress, completion and
 * errors go out as broadcast intents that carry the entry. Each task's listener feeds results back
 * into the same lists, so a finished or failed download frees the slot for the next waiting task.
 * addTask and requeueTask start the thread when it is not alive.
 */
package im.huimai.app.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.FileUtils;
import im.huimai.app.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager extends Thread {

    /**
     * With a limit of 1, the loop starts the next waiting task only after the current one leaves
     * downloadingTasks through completion, error, pause or delete.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 1;
    /**
     * Upper bound on waiting, downloading and paused tasks combined; addTask refuses new entries
     * once it is reached.
     */
    private static final int MAX_TASK_COUNT = 100;
    /**
     * Written by startManager and close from other threads and read by the run loop; volatile
     * makes the change visible, and clearing it ends the loop after its current pass.
     */
    private volatile Boolean running = false;

    /**
     * In this class the three lists are changed only while holding this manager's monitor, either
     * in synchronized methods or in synchronized blocks inside the listener callbacks.
     */
    private List<DownloadTask> waitingTasks = new ArrayList<>();//等待执行的任务
    private List<DownloadTask> downloadingTasks = new ArrayList<>();//下载中
    List<DownloadTask> pausedTasks = new ArrayList<>();//已暂停的任务
    Context context;

    public DownloadManager(Context c) {
        this.context = c;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            DownloadTask ldt = null;
            synchronized (this) {
                // The head task is picked, marked DOWNLOADING, persisted and moved between lists
                // inside one lock, so other synchronized callers never observe the move half done.
                if (getDownloadingCount() < MAX_CONCURRENT_DOWNLOADS && waitingTasks.size() > 0) {
                    ldt = waitingTasks.get(0);
                    ldt.getEntry().setStatus(DataEntry.Status.DOWNLOADING.value());
                    updateEntry(ldt.getEntry());

                    downloadingTasks.add(ldt);//add to downloading queue
                    removeWaitingTask(ldt.getEntry());//remove from waiting queue
                    // The task reports its outcome through the listener built in createTask, which
                    // is what removes it from downloadingTasks.
                    ldt.execute();
                }
            }
            if (ldt != null) {
                // Broadcasting happens outside the lock; when nothing was started the thread
                // sleeps one second before polling the queue again.
                broadcastProgress(ldt.getEntry());
            } else {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Each check shows a toast and drops the entry without queuing it: no external storage,
     * storage not mounted, or 100 tasks already held across all three lists. Otherwise a new task
     * is appended to the waiting queue and the thread is started if it is not alive.
     */
    public synchronized void addTask(DataEntry entry) {

        if (!StorageUtils.isExternalStorageAvailable()) {
            Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
            return;
        } else if (!StorageUtils.isExternalStorageMounted()) {
            Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_SHORT).show();
            return;
        } else if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            Toast.makeText(context, "任务列表已满", Toast.LENGTH_SHORT).show();
            return;
        }

        DownloadTask task = createTask(entry);
        waitingTasks.add(task);
        if (!this.isAlive()) {
            startManager();
        }
    }

    /**
     * Opens a new DataManager on each call to persist the entry as it currently stands.
     */
    final void updateEntry(DataEntry entry) {
        new DataManager(context).updateData(entry);
    }

    /**
     * Looks in the downloading list first, then the waiting list, and pauses the first task whose
     * id matches; a paused or unknown id is ignored. Ids are compared by subtraction, which
     * unboxes taskId, so a null id throws NullPointerException.
     */
    public synchronized void pauseTask(Long taskId) {
        for (DownloadTask task : downloadingTasks) {
            if (task.getEntry().getId() - taskId == 0) {
                pauseDownloadTask(task);
                return;
            }
        }
        for (DownloadTask task : waitingTasks) {
            if (task.getEntry().getId() - taskId == 0) {
                pauseDownloadTask(task);
                return;
            }
        }
    }

    /**
     * Takes the task out of whichever active list holds it, moves it to paused, stops it and
     * persists PAUSE. removeDownloadingTask already cancels a downloading task, so cancel can run
     * twice on it.
     */
    private synchronized void pauseDownloadTask(DownloadTask task) {
        if (task != null) {
            removeWaitingTask(task.getEntry());
            removeDownloadingTask(task.getEntry());
            pausedTasks.add(task);

            task.cancel();
            task.getEntry().setStatus(DataEntry.Status.PAUSE.value());
            updateEntry(task.getEntry());
        }
    }

    /**
     * Removes the entry's task from all three lists, cancelling it if it is downloading, then
     * deletes its file at the storage path; the persisted record is left as it is.
     */
    public synchronized void deleteTask(DataEntry entry) {
        removeDownloadingTask(entry);
        removeWaitingTask(entry);
        removePausedTask(entry);
        FileUtils.deleteFile(StorageUtils.getDownloadFileName(entry));
    }

    /**
     * Queues each persisted active entry as it is, then sets each persisted paused entry to
     * WAITING, persists that and queues it too. Every entry goes through addTask, so the storage
     * checks and the 100-task cap apply, and entries over the cap are dropped with a toast.
     */
    public void loadTasks() {
        DataManager dataManager = new DataManager(context);
        List<DataEntry> entries = dataManager.getActiveTasks();
        for (DataEntry entry : entries) {
            addTask(entry);
        }
        entries = dataManager.getPausedTasks();
        for (DataEntry entry : entries) {
            entry.setStatus(DataEntry.Status.WAITING.value());
            updateEntry(entry);
            addTask(entry);
        }
    }

    public synchronized void resumePausedTasks() {
        // iterate over a copy, removePausedTask modifies the list
        for (DownloadTask task : new ArrayList<>(pausedTasks)) {
            // Each paused task object moves back to the waiting queue with status WAITING; the
            // manager thread is not started here.
            task.getEntry().setStatus(DataEntry.Status.WAITING.value());
            updateEntry(task.getEntry());
            removePausedTask(task.getEntry());
            waitingTasks.add(task);
        }
    }

    /**
     * Resumes by id: a matching paused task is requeued as a fresh task, and an entry with no
     * paused task is queued through addTask as new.
     */
    public synchronized void resumeTask(DataEntry entry) {
        for(DownloadTask task:pausedTasks){
            if(task.getEntry().getId()-entry.getId()==0){
                requeueTask(task);
                return;
            }
        }
        addTask(entry);
    }

    /**
     * Builds a new DownloadTask for the same entry rather than reusing ldt, and starts the manager
     * thread if it is not alive; the status is persisted last, after the task is queued.
     */
    public synchronized void requeueTask(DownloadTask ldt) {
        if(ldt!=null){
            ldt.getEntry().setStatus(DataEntry.Status.WAITING.value());
            removePausedTask(ldt.getEntry());
            waitingTasks.add(createTask(ldt.getEntry()));
            if (!isAlive()) {
                startManager();
            }
            updateEntry(ldt.getEntry());
        }
    }

    /**
     * Each task gets its own listener that captures entry, the same object the task returns from
     * getEntry, and routes task events back into this manager's lists and broadcasts.
     */
    private DownloadTask createTask(final DataEntry entry){
        return new DownloadTask(context, entry, new DownloadTaskListener() {

            @Override
            public void onStart(DownloadTask task) {
            }

            @Override
            public void onProgress(DownloadTask task) {
                broadcastProgress(task.getEntry());
            }

            @Override
            public void onError(DownloadTask task, Throwable error) {
                // A null error, as passed when a stopped task finishes without an exception,
                // leaves the lists and status unchanged.
                if (error != null) {
                    task.cancel();
                    entry.setStatus(DataEntry.Status.PAUSE.value());
                    updateEntry(entry);
                    // The list changes take the manager lock because this callback comes from the
                    // task, not from a synchronized method.
                    synchronized (DownloadManager.this) {
                        pausedTasks.add(task);
                        removeDownloadingTask(task.getEntry());
                    }

                    Intent intent = new Intent();
                    intent.setAction(DownloadService.DOWNLOAD_ERROR_ACTION);
                    intent.putExtra("data_entry", entry);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onComplete(DownloadTask task) {
                // Removing the task from downloadingTasks frees the single slot, so the run loop
                // can start the next waiting task.
                synchronized (DownloadManager.this) {
                    removeDownloadingTask(task.getEntry());
                }
                entry.setStatus(DataEntry.Status.COMPELETE.value());
                entry.setCompeleteTime(System.currentTimeMillis());
                updateEntry(task.getEntry());
                broadcastComplete(entry);
            }

            @Override
            public void onRemove(DownloadTask task) {
                FileUtils.deleteFile(StorageUtils.getDownloadFileName(entry));
            }
        });
    }

    /**
     * running is set before start so the loop does not exit on its first check.
     */
    public void startManager() {
        running = true;
        start();
    }

    public synchronized int getTotalTaskCount(){
        return getDownloadingCount()+getPausedCount()+getWaitingCount();
    }

    /**
     * Clears running so the loop ends after its current pass, then pauses every downloading and
     * waiting task.
     */
    public void close() {
        running = false;
        pauseAll();
    }

    public synchronized void pauseAll() {
        // iterate backwards, pausing removes the task from the list
        for(int i=downloadingTasks.size()-1;i>=0;i--){
            DownloadTask task = downloadingTasks.get(i);
            if(task!=null){
                pauseDownloadTask(task);
            }
        }
        for(int i=waitingTasks.size()-1;i>=0;i--){
            DownloadTask task = waitingTasks.get(i);
            if(task!=null){
                pauseDownloadTask(task);
            }
        }
    }

    private int getDownloadingCount() {
        return downloadingTasks.size();
    }

    private int getWaitingCount() {
        return waitingTasks.size();
    }

    private int getPausedCount() {
        return pausedTasks.size();
    }

    /**
     * Removes the first task whose entry id matches. Breaking right after remove keeps the
     * for-each iterator from advancing over the changed list, which can throw
     * ConcurrentModificationException.
     */
    private void removePausedTask(DataEntry entry) {
        for (DownloadTask task : pausedTasks) {
            if (task.getEntry().getId() - entry.getId() == 0) {
                pausedTasks.remove(task);
                break;
            }
        }
    }

    /**
     * Unlike the other two removers, this one also cancels the removed task.
     */
    final void removeDownloadingTask(DataEntry entry) {
        for (DownloadTask task : downloadingTasks) {
            if (task.getEntry().getId() - entry.getId() == 0) {
                downloadingTasks.remove(task);
                task.cancel();
                break;
            }
        }
    }

    private void removeWaitingTask(DataEntry entry) {
        for (DownloadTask task : waitingTasks) {
            if (task.getEntry().getId() - entry.getId() == 0) {
                waitingTasks.remove(task);
                break;
            }
        }
    }

    /**
     * Carries the whole entry under the data_entry extra, as the completion and error broadcasts
     * also do.
     */
    final void broadcastProgress(DataEntry entry) {
        Intent intent = new Intent();
        intent.setAction(DownloadService.PROGRESS_UPDATE_ACTION);
        intent.putExtra("data_entry", entry);
        context.sendBroadcast(intent);
    }

    final void broadcastComplete(DataEntry entry) {
        Intent intent = new Intent();
        intent.setAction(DownloadService.DOWNLOAD_COMPLETE_ACTION);
        intent.putExtra("data_entry", entry);
        context.sendBroadcast(intent);
    }
}
