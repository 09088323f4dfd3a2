// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    String localThumb;
    String thumbnailUrl;
    int length;

    public VideoMessageBody(File file, String localThumb, int length, long fileLength) {
        super(file);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSecret() {
        return "";
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }
}
