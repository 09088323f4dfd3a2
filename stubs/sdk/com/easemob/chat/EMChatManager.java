// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.util.PathUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login, conversations and messages. While a user is logged in, a background thread polls the
 * relay (/chat/poll) every 300 ms and hands what arrives to the app's listeners on the main thread;
 * it also watches the user's groups for removals.
 * Conversations are kept in memory, one set per user that logged in.
 */
public class EMChatManager {
    /** The relay refused the login the poll was made with (the account was signed in anew). */
    static final int LOGIN_REFUSED = -1014;

    private static final EMChatManager instance = new EMChatManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final EMChatOptions options = new EMChatOptions();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, EMConversation>> conversations = new ConcurrentHashMap<>();
    private final List<EMNotifierEvent> held = new ArrayList<>();
    private Context context;
    volatile String currentUser;
    private volatile String password;
    private int session;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Binds to the app (EMChat.init): forgets the listeners of an earlier start, resumes a saved login.
     * Another app instance (fresh app data) starts with no conversations, as its store is empty.
     */
    synchronized void start(Context context) {
        if (context != this.context) conversations.clear();
        this.context = context;
        session++;
        synchronized (listeners) {
            listeners.clear();
            held.clear();
        }
        connectionListeners.clear();
        SharedPreferences p = prefs();
        currentUser = p.getString("user", null);
        password = p.getString("password", null);
        if (currentUser != null) startPolling();
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** Logs in with the chat password the backend gave; the callback runs on the main thread. */
    public void login(final String username, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> p = new HashMap<>();
                p.put("username", username);
                p.put("password", password);
                String error;
                try {
                    JsonObject reply = Relay.call("POST", "/chat/login", p);
                    if (Relay.ok(reply)) {
                        loggedIn(username, password);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                for (EMConnectionListener l : connectionListeners) l.onConnected();
                                callBack.onSuccess();
                            }
                        });
                        return;
                    }
                    error = Relay.message(reply);
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure reaches the app as code -1 in this stub, whereas the
                        // Easemob SDK passes a specific error code for each kind of login failure.
                        callBack.onError(-1, message);
                    }
                });
            }
        }).start();
    }

    private synchronized void loggedIn(String username, String password) {
        session++;
        currentUser = username;
        this.password = password;
        prefs().edit().putString("user", username).putString("password", password).apply();
        EMGroupManager.getInstance().forget();
        startPolling();
    }

    /** Stops receiving; the user's conversations stay in memory for his next login. */
    public void logout(EMCallBack callBack) {
        synchronized (this) {
            session++;
            currentUser = null;
            password = null;
            prefs().edit().clear().apply();
        }
        callBack.onSuccess();
    }

    public boolean updateCurrentUserNick(String nick) {
        // Always answers true and sends the nick nowhere in this stub, whereas the Easemob SDK
        // sends the new nick to its server and reports whether that worked.
        return true;
    }

    /** Makes the newest messages of each conversation the loaded ones (as many as the options say). */
    public void loadAllConversations() {
        // Conversations exist only in this process's memory in this stub, so nothing survives a
        // restart of the app, whereas the Easemob SDK reads them back from its local message
        // database.
        for (EMConversation c : conversationsOf(currentUser).values()) {
            c.unload(options.numberOfMessagesLoaded);
        }
    }

    public EMConversation getConversation(String id) {
        Map<String, EMConversation> map = conversationsOf(currentUser);
        synchronized (map) {
            EMConversation c = map.get(id);
            if (c == null) {
                c = new EMConversation(id);
                map.put(id, c);
            }
            return c;
        }
    }

    /** Empties the conversation in place (a chat that holds it shows nothing more). */
    public void clearConversation(String id) {
        getConversation(id).clear();
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : conversationsOf(currentUser).values()) {
            EMMessage m = c.find(msgId);
            if (m != null) return m;
        }
        return null;
    }

    /** Notes locally that the user has read the message. */
    public void ackMessageRead(String from, String msgId) {
        // Only the local message changes here; unlike the Easemob SDK, which sends a read
        // acknowledgement to the sender, this stub tells nobody else that the message was read.
        EMMessage m = getMessage(msgId);
        if (m != null) {
            m.isAcked = true;
            m.unread = false;
        }
    }

    /**
     * Sends on a background thread: files first go up to /chat/file, then the message to
     * /chat/send. The status tells how far it got; the callback runs on that thread.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        message.status = EMMessage.Status.INPROGRESS;
        final Map<String, String> p = credentials();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    message.from = p.get("username");
                    if (message.body instanceof FileMessageBody) {
                        FileMessageBody f = (FileMessageBody) message.body;
                        f.remoteUrl = Relay.upload(new File(f.localUrl));
                        if (f instanceof ImageMessageBody) ((ImageMessageBody) f).thumbnailUrl = f.remoteUrl;
                        if (f instanceof VideoMessageBody && ((VideoMessageBody) f).localThumb != null) {
                            ((VideoMessageBody) f).thumbnailUrl = Relay.upload(new File(((VideoMessageBody) f).localThumb));
                        }
                        callBack.onProgress(100, null);
                    }
                    p.put("msg", message.toJson().toString());
                    JsonObject reply = Relay.call("POST", "/chat/send", p);
                    if (Relay.ok(reply)) {
                        message.status = EMMessage.Status.SUCCESS;
                        message.isDelivered = true;
                        callBack.onSuccess();
                        return;
                    }
                    error = Relay.message(reply);
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                message.status = EMMessage.Status.FAIL;
                callBack.onError(-1, error);
            }
        }).start();
    }

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (listeners) {
            listeners.put(listener, events == null ? null : Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    Map<String, String> credentials() {
        Map<String, String> p = new HashMap<>();
        p.put("username", currentUser);
        p.put("password", password);
        return p;
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = conversations.get(key);
        if (map == null) {
            conversations.putIfAbsent(key, new LinkedHashMap<String, EMConversation>());
            map = conversations.get(key);
        }
        return map;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("easemob_login", Context.MODE_PRIVATE);
    }

    private void startPolling() {
        final int mine = session;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                    Map<String, String> p;
                    synchronized (EMChatManager.this) {
                        if (mine != session) return;
                        p = credentials();
                    }
                    JsonObject reply;
                    try {
                        reply = Relay.call("GET", "/chat/poll", p);
                    } catch (IOException e) {
                        continue; // the server is out of reach for now: try again
                    }
                    synchronized (EMChatManager.this) {
                        if (mine != session) return;
                        if (!Relay.ok(reply)) {
                            session++;
                            currentUser = null;
                            password = null;
                            prefs().edit().clear().apply();
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (EMConnectionListener l : connectionListeners) l.onDisconnected(LOGIN_REFUSED);
                                }
                            });
                            return;
                        }
                    }
                    for (JsonElement e : reply.getAsJsonArray("RS_DATA")) {
                        received(EMMessage.fromJson(e.getAsJsonObject()), p.get("username"));
                    }
                    try {
                        EMGroupManager.getInstance().watch(p);
                    } catch (IOException e) {
                        // looked at again on the next round
                    }
                }
            }
        }, "chat-poll");
        t.setDaemon(true);
        t.start();
    }

    /** A message from the relay: files are fetched, then it joins its conversation and is handed over. */
    private void received(EMMessage m, String user) {
        if (m.type == EMMessage.Type.CMD) {
            hand(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, m));
            return;
        }
        if (m.body instanceof FileMessageBody) {
            FileMessageBody f = (FileMessageBody) m.body;
            File dir = m.type == EMMessage.Type.IMAGE ? PathUtil.getInstance().getImagePath()
                    : new File(context.getFilesDir(), "chat/files");
            f.localUrl = new File(dir, m.msgId + "_" + f.fileName).getAbsolutePath();
            try {
                if (f.remoteUrl != null) Relay.download(f.remoteUrl, new File(f.localUrl));
                if (f instanceof VideoMessageBody && ((VideoMessageBody) f).thumbnailUrl != null) {
                    VideoMessageBody v = (VideoMessageBody) f;
                    v.localThumb = new File(dir, m.msgId + "_thumb").getAbsolutePath();
                    Relay.download(v.thumbnailUrl, new File(v.localThumb));
                }
                f.downloadDone(true, null);
            } catch (IOException e) {
                m.status = EMMessage.Status.FAIL;
                f.downloadDone(false, String.valueOf(e));
            }
        }
        m.unread = true;
        String id = m.chatType == EMMessage.ChatType.GroupChat ? m.to : m.from;
        Map<String, EMConversation> map = conversationsOf(user);
        synchronized (map) {
            EMConversation c = map.get(id);
            if (c == null) map.put(id, c = new EMConversation(id));
            c.addMessage(m);
        }
        hand(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
    }

    /** Hands an event to the listeners on the main thread; held until the app says it is ready. */
    private void hand(final EMNotifierEvent event) {
        synchronized (listeners) {
            if (!EMChat.getInstance().appInited) {
                held.add(event);
                return;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Map.Entry<EMEventListener, List<EMNotifierEvent.Event>>> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners.entrySet());
                }
                for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : copy) {
                    if (e.getValue() == null || e.getValue().contains(event.getEvent())) e.getKey().onEvent(event);
                }
            }
        });
    }

    void flushHeld() {
        List<EMNotifierEvent> events;
        synchronized (listeners) {
            events = new ArrayList<>(held);
            held.clear();
        }
        for (EMNotifierEvent e : events) hand(e);
    }
}
