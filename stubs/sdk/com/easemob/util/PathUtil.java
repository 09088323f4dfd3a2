// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

/** Where chat files are kept: under the app's files directory. */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return new File(EMChat.getInstance().getContext().getFilesDir(), "chat/image");
    }
}
