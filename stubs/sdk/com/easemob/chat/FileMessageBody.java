// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

/**
 * A body that carries a file: the sender uploads the local file to the relay (remoteUrl), the
 * receiver downloads it from there to a local file before the message is handed to the app.
 */
public abstract class FileMessageBody {
    String localUrl;
    String remoteUrl;
    String fileName;
    long fileLength;
    EMCallBack downloadCallback;
    boolean downloaded;

    FileMessageBody(File file) {
        if (file != null) {
            localUrl = file.getAbsolutePath();
            fileName = file.getName();
            fileLength = file.length();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Tells the callback when the file has arrived (at once if it already has). */
    public void setDownloadCallback(EMCallBack callback) {
        synchronized (this) {
            if (!downloaded) {
                downloadCallback = callback;
                return;
            }
        }
        callback.onSuccess();
    }

    void downloadDone(boolean ok, String error) {
        EMCallBack cb;
        synchronized (this) {
            downloaded = ok;
            cb = downloadCallback;
            downloadCallback = null;
        }
        if (cb == null) return;
        if (ok) cb.onSuccess();
        else cb.onError(-1, error);
    }
}
