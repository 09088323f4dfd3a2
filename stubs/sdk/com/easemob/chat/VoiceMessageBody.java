// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    int length;

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }
}
