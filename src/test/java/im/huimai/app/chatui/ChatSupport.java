/*
 * Shared fixture for the chat tests. login() puts the app in a logged-in state as 10001, saves
 * 10002 as a mutual friend, starts the chat SDK, and logs 10002 in on the stub server, keeping her
 * credentials in static fields. call() uses those fields for every request, so login must run
 * before herSend, herNextMessage or call; until then herPassword and herToken are null. herSend
 * and herNextMessage act as the other end through the server's chat routes, await and findText let
 * tests wait on and search the UI, and speak feeds data into a running recording.
 */
package im.huimai.app.chatui;

import static im.huimai.app.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.Scanner;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.fragment.ChatFragment;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.stub.server.StubServer;

/** The app logged in as 张伟 (10001); 李娜 (10002, his friend) is the other end, through the server's chat API. */
final class ChatSupport {
    static final String ME = "10001";
    static final String HER = "10002";
    /**
     * Set by each login and read by every call(); static, so each login overwrites the previous
     * test's values.
     */
    static String herPassword, herToken;

    /**
     * Static helpers only; never instantiated.
     */
    private ChatSupport() {
    }

    /** Logs the app in as 张伟 (login info, profile, friend 李娜, chat; the app has started the chat SDK) and 李娜 in on the server. */
    static void login() {
        // Starts the stub server, then reset wipes its state so tests do not see each other's
        // messages or sign-ups.
        TestSupport.startServer();
        StubServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The app's own login info is parsed from the server's login reply for 10001's mobile
        // number, then saved as the app's stored login.
        LoginInfoEntry info = new Gson().fromJson(TestSupport.serverLogin("13800000001"), LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, context);
        // The current user is built locally and handed to UserManager rather than fetched.
        UserEntry me = new UserEntry();
        me.setUserId(10001L);
        me.setName("张伟");
        me.setSex(1);
        me.setCompanyName("会麦");
        me.setTitle("经理");
        UserManager.setCurrentUser(me);
        FriendEntry her = new FriendEntry();
        her.setFriendId(10002L);
        her.setFriendName("李娜");
        her.setFriend_sex(2);
        her.setIsMyFriend(1);
        her.setIsHisFriend(1);
        // Both friend flags are 1, so chats open as between mutual friends unless a test's intent
        // overrides them.
        new FriendModel(context).saveFriend(her);
        JsonObject herLogin = TestSupport.serverLogin("13800000002");
        // Her rong_token serves as her chat password in call(); her access_token goes in every
        // request's header.
        herPassword = herLogin.get("rong_token").getAsString();
        herToken = herLogin.get("access_token").getAsString();
        // Makes Robolectric report external storage as mounted for the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs the app into the chat SDK with 10001's login info.
        TestSupport.chatLogIn(info);
        // Clears the conversation with HER so message counts and last-message checks start from
        // nothing.
        EMChatManager.getInstance().clearConversation(HER);
    }

    /** The chat with 李娜, as "发消息" opens it. */
    static Intent chatWithHer() {
        // Extras as the chat screen expects them; tests override single extras such as isHisFriend
        // or userType with putExtra.
        return new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class).putExtra("userId", HER)
                .putExtra("chatName", "李娜").putExtra("sex", 2).putExtra("chatType", 1)
                .putExtra("isMyFriend", true).putExtra("isHisFriend", true);
    }

    /** 李娜 sends a message (type, body, attributes as JSON) to 张伟. */
    static void herSend(String type, String body, String attributes) {
        // body and attributes are inserted raw, so callers must pass valid JSON; e.g. type "TXT"
        // with body {"message":"晚上见"} yields
        // ..."type":"TXT","msgTime":0,"body":{"message":"晚上见"}... The msgId comes from
        // System.nanoTime so each call sends a new id.
        String msg = "{\"msgId\":\"" + System.nanoTime() + "\",\"from\":\"" + HER + "\",\"to\":\"" + ME + "\",\"chatType\":\"Chat\",\"type\":\""
                + type + "\",\"msgTime\":0,\"body\":" + body + ",\"attributes\":" + attributes + "}";
        // The whole message goes URL-encoded as the msg form field, after the auth fields that
        // call() adds.
        JsonObject reply = call("POST", "/chat/send", "msg=" + enc(msg));
        // RS_CODE "0" means the server took the message; anything else fails the test with the
        // full reply.
        if (!"0".equals(reply.get("RS_CODE").getAsString())) throw new AssertionError(reply);
    }

    /** Waits for what reaches 李娜 and returns the first message. */
    static JsonObject herNextMessage() {
        // A one-element array so the lambda can keep the last poll result, since locals it
        // captures must be effectively final.
        JsonArray[] got = new JsonArray[1];
        // Polls again on each check until at least one message is waiting for her.
        waitUntil(() -> (got[0] = call("GET", "/chat/poll", null).getAsJsonArray("RS_DATA")).size() > 0);
        // Returns only the first message of that poll; any others are dropped.
        return got[0].get(0).getAsJsonObject();
    }

    /** The microphone picks up some sound into the recording now running in the chat. */
    static void speak(FragmentActivity chat) throws Exception {
        // The recorder is a private field of ChatFragment, so reflection reads it from the
        // fragment hosted at R.id.fragment.
        Field field = ChatFragment.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        VoiceRecorder recorder = (VoiceRecorder) field.get(chat.getSupportFragmentManager().findFragmentById(R.id.fragment));
        // Writes a few bytes to the file the running recording uses, so the file exists and is not
        // empty when recording stops.
        try (FileOutputStream out = new FileOutputStream(recorder.getVoiceFilePath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
    }

    /** Lets the main looper (and its frames) run until cond holds; fails after about 10 s. */
    static void await(BooleanSupplier cond) {
        waitUntil(() -> {
            // Advances the main looper by 20 ms before each check so posted tasks and frames run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    /** The shown view under root whose text contains text, or null. */
    static TextView findText(View root, String text) {
        // Depth-first, parent before children; only shown TextViews count, and the first match
        // wins. Buttons are TextViews too, so a button's label can match.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Also null when root is null, since null is no instance of either type.
        return null;
    }

    /** 李娜's request to the server (chat routes: her chat login; others: her access token). */
    static JsonObject call(String method, String path, String form) {
        try {
            // Her chat login goes in the query string for GET and in the form body for every other
            // method.
            String auth = "username=" + HER + "&password=" + enc(herPassword);
            boolean get = method.equals("GET");
            // For GET the auth is appended with "?", so path must not carry its own query string.
            HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + path + (get ? "?" + auth : "")).openConnection();
            c.setRequestMethod(method);
            // The access token header is sent on every request, whichever kind of route it is.
            c.setRequestProperty("access_token", herToken);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // form is appended after the auth with "&" and must already be URL-encoded
                    // (herSend uses enc); null sends the auth alone.
                    out.write((auth + (form == null ? "" : "&" + form)).getBytes("UTF-8"));
                }
            }
            // The "\A" delimiter makes next() return the whole body as one token; an HTTP error
            // status makes getInputStream throw, and an empty body makes next() throw.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any I/O or parse failure becomes an AssertionError, so callers need no throws clause
            // and the test fails at once.
            throw new AssertionError(e);
        }
    }

    static String enc(String s) {
        try {
            // Form encoding in UTF-8, which every Java platform must support, so the catch is not
            // expected to run.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
