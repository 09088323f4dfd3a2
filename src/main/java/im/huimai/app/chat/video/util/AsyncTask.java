/*
 * Runs work on a shared pool of daemon threads and reports back on the main looper. execute calls
 * onPreExecute on the caller's thread. A pool thread then records itself as worker and runs
 * doInBackground unless the task is already cancelled, and one Runnable posted to the main Handler
 * calls onCancelled or onPostExecute.
 */
package im.huimai.app.chat.video.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A background task: onPreExecute on the caller's thread, doInBackground on a worker thread,
 * progress and the result (or onCancelled once cancelled) on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTask");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    /** Stops the task: the worker is interrupted and onCancelled runs instead of onPostExecute. */
    public void cancel() {
        cancelled = true;
        Thread t = worker;
        // A call from inside doInBackground only sets the flag and does not interrupt the thread
        // running it.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    protected final void publishProgress(final Progress... values) {
        // Progress is dropped once the task is cancelled, but updates already posted still reach
        // onProgressUpdate.
        if (cancelled) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    worker = null;
                    // Clears any interrupt left by cancel so the pooled thread is not reused with
                    // its interrupt status set.
                    Thread.interrupted();
                    final Result r = result;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read when this Runnable runs on the main thread, so a
                            // cancel after doInBackground has returned still gives onCancelled and
                            // the result is discarded.
                            if (cancelled) {
                                onCancelled();
                            } else {
                                onPostExecute(r);
                            }
                        }
                    });
                }
            }
        });
        return this;
    }
}
