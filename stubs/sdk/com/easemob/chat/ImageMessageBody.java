// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;

    public ImageMessageBody(File file) {
        super(file);
    }

    /** The relay asks no key to fetch a file, so there is none. */
    public String getSecret() {
        return "";
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
