/*
 * Download failure thrown by DownloadTask when free storage is smaller than the bytes still
 * needed.
 */
package im.huimai.app.download;

public class NoMemoryException extends DownloadException {
	public NoMemoryException(String msg){
		super(msg);
	}
}
