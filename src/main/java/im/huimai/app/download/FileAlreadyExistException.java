/*
 * Download failure signalling that the target file already exists; it carries only a message.
 */
package im.huimai.app.download;

public class FileAlreadyExistException extends DownloadException {
	public FileAlreadyExistException(String msg){
		super(msg);
	}
}
