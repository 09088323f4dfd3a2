// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/** The logged-in user's blacklist, kept by the relay: a blacklisted user's messages no longer reach him. */
public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    /** The relay keeps one blacklist per user, so the second flag changes nothing here. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        Map<String, String> p = EMChatManager.getInstance().credentials();
        p.put("target", username);
        try {
            JsonObject reply = Relay.call("POST", "/chat/blacklist", p);
            if (!Relay.ok(reply)) throw new EaseMobException(Relay.message(reply));
        } catch (IOException e) {
            throw new EaseMobException(String.valueOf(e));
        }
    }
}
