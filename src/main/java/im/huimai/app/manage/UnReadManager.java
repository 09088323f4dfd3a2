package im.huimai.app.manage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Unread counters: of chat conversations (key = conversation id) and of the on-site messages of
 * conferences (key = conference id as a decimal string). Kept in the preferences of the login.
 */
public class UnReadManager {
    static final String PREFS = "huimai_user_state";
    private static final String CHAT = "chat_unread_";
    private static final String INTERACTIVE = "interactive_unread_";
    private final SharedPreferences preferences;

    public UnReadManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void incrementChatUnread(String key, Integer count) {
        preferences.edit().putInt(CHAT + key, getChatUnread(key) + (count == null ? 0 : count)).commit();
    }

    public Integer getChatUnread(String key) {
        return preferences.getInt(CHAT + key, 0);
    }

    public Integer getTotalChatUnread() {
        int total = 0;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(CHAT)) total += (Integer) entry.getValue();
        }
        return total;
    }

    public void clearChatUnread(String key) {
        preferences.edit().remove(CHAT + key).commit();
    }

    public void incrementInteractiveUnread(String confId, int delta) {
        preferences.edit().putInt(INTERACTIVE + confId, getInteractiveUnread(confId) + delta).commit();
    }

    public int getInteractiveUnread(String confId) {
        return preferences.getInt(INTERACTIVE + confId, 0);
    }

    public void clearInteractiveUnread(String confId) {
        preferences.edit().remove(INTERACTIVE + confId).commit();
    }

    /** On logout: clears every counter and the sync watermarks of the login kept beside them. */
    public void clearAllUnread() {
        preferences.edit().clear().commit();
    }
}
