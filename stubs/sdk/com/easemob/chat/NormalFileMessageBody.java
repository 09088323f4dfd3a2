// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    public NormalFileMessageBody(File file) {
        super(file);
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileLength;
    }
}
