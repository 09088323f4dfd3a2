/*
 * Checked download failure with an optional detail string, which stays null unless the
 * two-argument constructor supplies it.
 */
package im.huimai.app.download;

public class DownloadException extends Exception {

	private String detail;
	
	public DownloadException(String msg) {
		super(msg);
	}

	public DownloadException(String msg, String detail) {
		super(msg);
		this.detail = detail;
	}
	
	public String getDetail() {
		return detail;
	}
}
