/*
 * Callbacks a DownloadTask raises when a download starts, reports progress, fails or stops, and
 * completes, plus an onRemove hook.
 */
package im.huimai.app.download;

public interface DownloadTaskListener {
	public void onStart(DownloadTask task);
    public void onProgress(DownloadTask task);
    public void onError(DownloadTask task,Throwable error);
    public void onComplete(DownloadTask task);
    public void onRemove(DownloadTask task);
}
