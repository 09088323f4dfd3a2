// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** A chat message; it travels through the relay as the JSON object of toJson and fromJson. */
public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, FILE, VOICE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    /** NEW: made and not yet sent (the app's status switches send it from their default branch). */
    public enum Status { NEW, INPROGRESS, SUCCESS, FAIL }

    public Direct direct;
    public Status status = Status.NEW;
    public boolean isAcked;
    public boolean isDelivered;
    boolean unread;
    boolean listened;

    Type type;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    Object body;
    final JsonObject attributes = new JsonObject();

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type);
        m.direct = Direct.SEND;
        m.msgId = UUID.randomUUID().toString();
        m.from = EMChatManager.getInstance().currentUser;
        m.msgTime = System.currentTimeMillis();
        return m;
    }

    public void addBody(Object body) {
        this.body = body;
    }

    public Object getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** Sets the receiver: a user id, or a group id for a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isListened() {
        return listened;
    }

    public void setAttribute(String key, String value) {
        attributes.addProperty(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.addProperty(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.addProperty(key, value);
    }

    public String getStringAttribute(String key, String def) {
        JsonElement v = attributes.get(key);
        if (v == null || v.isJsonNull()) return def;
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** A value that is no number (a text such as "2" is read as its number) throws. */
    public int getIntAttribute(String key, int def) {
        JsonElement v = attributes.get(key);
        return v == null || v.isJsonNull() ? def : v.getAsInt();
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        JsonElement v = attributes.get(key);
        return v == null || v.isJsonNull() ? def : v.getAsBoolean();
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + toJson().get("body") + "}";
    }

    JsonObject toJson() {
        JsonObject j = new JsonObject();
        j.addProperty("msgId", msgId);
        j.addProperty("from", from);
        j.addProperty("to", to);
        j.addProperty("chatType", chatType.name());
        j.addProperty("type", type.name());
        j.addProperty("msgTime", msgTime);
        JsonObject b = new JsonObject();
        if (body instanceof TextMessageBody) b.addProperty("message", ((TextMessageBody) body).message);
        if (body instanceof CmdMessageBody) b.addProperty("action", ((CmdMessageBody) body).action);
        if (body instanceof LocationMessageBody) {
            LocationMessageBody l = (LocationMessageBody) body;
            b.addProperty("address", l.address);
            b.addProperty("latitude", l.latitude);
            b.addProperty("longitude", l.longitude);
        }
        if (body instanceof FileMessageBody) {
            FileMessageBody f = (FileMessageBody) body;
            b.addProperty("remoteUrl", f.remoteUrl);
            b.addProperty("fileName", f.fileName);
            b.addProperty("fileLength", f.fileLength);
            if (f instanceof ImageMessageBody) b.addProperty("thumbnailUrl", ((ImageMessageBody) f).thumbnailUrl);
            if (f instanceof VideoMessageBody) {
                b.addProperty("thumbnailUrl", ((VideoMessageBody) f).thumbnailUrl);
                b.addProperty("length", ((VideoMessageBody) f).length);
            }
            if (f instanceof VoiceMessageBody) b.addProperty("length", ((VoiceMessageBody) f).length);
        }
        j.add("body", b);
        j.add("attributes", attributes);
        return j;
    }

    /** A message that arrived through the relay; file bodies still point at the server's copy. */
    static EMMessage fromJson(JsonObject j) {
        EMMessage m = new EMMessage(Type.valueOf(str(j, "type", "TXT")));
        m.direct = Direct.RECEIVE;
        m.status = Status.SUCCESS;
        m.msgId = str(j, "msgId", UUID.randomUUID().toString());
        m.from = str(j, "from", "");
        m.to = str(j, "to", "");
        m.chatType = ChatType.valueOf(str(j, "chatType", "Chat"));
        m.msgTime = j.has("msgTime") ? j.get("msgTime").getAsLong() : System.currentTimeMillis();
        if (j.has("attributes") && j.get("attributes").isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : j.getAsJsonObject("attributes").entrySet()) {
                m.attributes.add(e.getKey(), e.getValue());
            }
        }
        JsonObject b = j.has("body") && j.get("body").isJsonObject() ? j.getAsJsonObject("body") : new JsonObject();
        FileMessageBody f = null;
        switch (m.type) {
            case TXT: m.body = new TextMessageBody(str(b, "message", "")); break;
            case CMD: m.body = new CmdMessageBody(str(b, "action", "")); break;
            case LOCATION:
                m.body = new LocationMessageBody(str(b, "address", ""), num(b, "latitude"), num(b, "longitude"));
                break;
            case IMAGE:
                ImageMessageBody i = new ImageMessageBody(null);
                i.thumbnailUrl = str(b, "thumbnailUrl", null);
                f = i;
                break;
            case VOICE: f = new VoiceMessageBody(null, (int) num(b, "length")); break;
            case VIDEO:
                VideoMessageBody v = new VideoMessageBody(null, null, (int) num(b, "length"), 0);
                v.thumbnailUrl = str(b, "thumbnailUrl", null);
                f = v;
                break;
            default: f = new NormalFileMessageBody(null); break;
        }
        if (f != null) {
            f.remoteUrl = str(b, "remoteUrl", null);
            f.fileName = str(b, "fileName", m.msgId);
            f.fileLength = (long) num(b, "fileLength");
            m.body = f;
        }
        return m;
    }

    private static String str(JsonObject j, String key, String def) {
        JsonElement v = j.get(key);
        return v == null || v.isJsonNull() ? def : v.getAsString();
    }

    private static double num(JsonObject j, String key) {
        JsonElement v = j.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }
}
