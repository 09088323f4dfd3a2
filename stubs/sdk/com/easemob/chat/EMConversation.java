// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or in one group, kept in memory for the logged-in user.
 * Only the newest {@code shown} messages are "loaded"; the load-more calls bring older ones in.
 */
public class EMConversation {
    final String id;
    private final List<EMMessage> all = new ArrayList<>();
    private int shown;

    EMConversation(String id) {
        this.id = id;
    }

    public synchronized void addMessage(EMMessage message) {
        for (EMMessage m : all) {
            if (m.msgId.equals(message.msgId)) return;
        }
        all.add(message);
        shown++;
    }

    /** The loaded messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(all.subList(all.size() - shown, all.size()));
    }

    public synchronized EMMessage getMessage(int position) {
        EMMessage m = all.get(all.size() - shown + position);
        m.unread = false;
        return m;
    }

    public synchronized int getMsgCount() {
        return shown;
    }

    public synchronized int getAllMsgCount() {
        return all.size();
    }

    public synchronized EMMessage getLastMessage() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return loadMore(startMsgId, pageSize);
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMore(startMsgId, pageSize);
    }

    /** Loads up to pageSize messages older than startMsgId (older than all loaded ones if null). */
    private synchronized List<EMMessage> loadMore(String startMsgId, int pageSize) {
        int end = all.size() - shown;
        for (int i = 0; startMsgId != null && i < all.size(); i++) {
            if (all.get(i).msgId.equals(startMsgId)) end = i;
        }
        int start = Math.max(0, end - pageSize);
        shown = Math.max(shown, all.size() - start);
        return new ArrayList<>(all.subList(start, end));
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : all) {
            if (m.unread) n++;
        }
        return n;
    }

    public synchronized void resetUnreadMsgCount() {
        for (EMMessage m : all) {
            m.unread = false;
        }
    }

    public void markAllMessagesAsRead() {
        resetUnreadMsgCount();
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).msgId.equals(msgId)) {
                if (i >= all.size() - shown) shown--;
                all.remove(i);
                return;
            }
        }
    }

    synchronized void clear() {
        all.clear();
        shown = 0;
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage m : all) {
            if (m.msgId.equals(msgId)) return m;
        }
        return null;
    }

    /** Keeps only the newest n messages loaded, as after a fresh start. */
    synchronized void unload(int n) {
        shown = Math.min(all.size(), Math.max(n, 0));
    }
}
