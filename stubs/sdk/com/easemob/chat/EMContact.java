// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

/** A chat contact: the chat user name (the user id) and a nick name. */
public class EMContact {
    protected String username;
    protected String nick;

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }
}
