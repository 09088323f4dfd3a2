// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The groups the logged-in user is in, fetched from the relay (/chat/groups, /chat/group). */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new HashMap<>();
    final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The user's groups (id, name) at the last look, null before the first one of a login. */
    private Map<String, String> known;

    public static EMGroupManager getInstance() {
        return instance;
    }

    synchronized void reset() {
        groups.clear();
        listeners.clear();
        known = null;
    }

    synchronized void forget() {
        known = null;
    }

    /**
     * Looks at the user's groups on the relay (from the poll thread): a group he is no longer in
     * tells the listeners, on the main thread, that he was removed, or that it was dissolved if the
     * relay no longer has it.
     */
    void watch(Map<String, String> credentials) throws IOException {
        JsonObject reply = Relay.call("GET", "/chat/groups", credentials);
        if (!Relay.ok(reply)) return;
        Map<String, String> now = new HashMap<>();
        for (JsonElement g : reply.getAsJsonArray("RS_DATA")) {
            EMGroup group = parse(g.getAsJsonObject());
            now.put(group.groupId, group.groupName);
        }
        Map<String, String> before;
        synchronized (this) {
            before = known;
            known = now;
        }
        if (before == null) return;
        for (final Map.Entry<String, String> gone : before.entrySet()) {
            if (now.containsKey(gone.getKey())) continue;
            Map<String, String> p = new HashMap<>(credentials);
            p.put("groupId", gone.getKey());
            final boolean exists = Relay.ok(Relay.call("GET", "/chat/group", p));
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (GroupChangeListener l : listeners) {
                        if (exists) l.onUserRemoved(gone.getKey(), gone.getValue());
                        else l.onGroupDestroy(gone.getKey(), gone.getValue());
                    }
                }
            });
        }
    }

    /** Fetches all of the user's groups; throws when the server can't tell. */
    public void loadAllGroups() {
        try {
            JsonObject reply = Relay.call("GET", "/chat/groups", EMChatManager.getInstance().credentials());
            if (!Relay.ok(reply)) throw new IllegalStateException(Relay.message(reply));
            synchronized (this) {
                groups.clear();
                for (JsonElement g : reply.getAsJsonArray("RS_DATA")) {
                    EMGroup group = parse(g.getAsJsonObject());
                    groups.put(group.groupId, group);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        Map<String, String> p = EMChatManager.getInstance().credentials();
        p.put("groupId", groupId);
        try {
            JsonObject reply = Relay.call("GET", "/chat/group", p);
            if (!Relay.ok(reply)) throw new EaseMobException(Relay.message(reply));
            return parse(reply.getAsJsonObject("RS_DATA"));
        } catch (IOException e) {
            throw new EaseMobException(String.valueOf(e));
        }
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.groupId, group);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    private static EMGroup parse(JsonObject j) {
        EMGroup g = new EMGroup();
        g.groupId = j.get("groupId").getAsString();
        g.groupName = j.has("groupName") ? j.get("groupName").getAsString() : "";
        if (j.has("members")) {
            for (JsonElement m : j.getAsJsonArray("members")) g.members.add(m.getAsString());
        }
        return g;
    }
}
