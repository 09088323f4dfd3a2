// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

/** Body of a command (notice) message: what the sender asks the app to do. */
public class CmdMessageBody {
    public String action;

    CmdMessageBody(String action) {
        this.action = action;
    }
}
