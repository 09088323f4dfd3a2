/*
 * Shows one chat conversation as a list, picking a row layout for each message from its body type,
 * its direction and its extension attributes. A Handler bound to the constructing thread reloads
 * the conversation into the messages array and notifies the list. getView then inflates or reuses
 * a row, fills a ViewHolder with that layout's views and hands off to a bind method for the
 * message type. Outgoing messages whose status is not success, failure or in-progress are passed
 * to the SDK during binding. Uploads already in progress are polled by per-message timers that
 * post status back to the UI thread. Group sender names, companies and avatars come from a cache
 * that is built from message attributes as rows are bound.
 */
package im.huimai.app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.ChatBaiduMapActivity;
import im.huimai.app.chat.VoicePlayClickListener;
import im.huimai.app.common.Constant;
import im.huimai.app.fragment.ChatFragment;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.chat.ChatImageCache;
import im.huimai.app.util.chat.ChatImageUtils;
import im.huimai.app.util.chat.ChatSmileUtils;
import im.huimai.app.util.task.LoadImageTask;
import im.huimai.app.util.task.LoadVideoImageTask;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面Adapter
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * These are the text-subtype row types, continuing the numbering of the ids below. ListView
     * needs every type to lie between 0 and getViewTypeCount() - 1, so adding a type also means
     * raising that count.
     */
    private static final int VIEW_TYPE_RECEIVED_CARD = 18;
    private static final int VIEW_TYPE_SENT_CARD = 19;
    private static final int VIEW_TYPE_WELCOME = 20;
    private static final int VIEW_TYPE_REMIND_TIME = 21;
    /**
     * Red-packet rows use one type for both directions, and inflateRowView always gives them the
     * received layout.
     */
    private static final int VIEW_TYPE_RED_PACKET = 22;
    /**
     * This is set only through setAnchorTime.
     */
    Long anchorTime;
    /**
     * It starts as the constructor's value. For received group rows, bindAvatar overwrites it with
     * the sender's cached sex, so after a bind it holds the value of the last such row.
     */
    public int chatMode = 0;
    /**
     * loadImage receives this as the remote directory for a sent image whose local file no longer
     * exists.
     */
    public static final String IMAGE_PATH_PREFIX = "chat/image/";
    public static final String AUDIO_PATH_PREFIX = "chat/audio/";
    public static final String VIDEO_PATH_PREFIX = "chat/video";

    private static final String MESSAGE_TAG = "msg";
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_TEXT = 1;
    private static final int VIEW_TYPE_IMAGE = 2;
    /**
     * Row-type ids for each body type come in received and sent pairs. A recycled row therefore
     * always has the bubble side that matches the message it is reused for.
     */
    private static final int VIEW_TYPE_RECEIVED_TEXT = 0;
    private static final int VIEW_TYPE_SENT_TEXT = 1;
    private static final int VIEW_TYPE_SENT_IMAGE = 2;
    private static final int VIEW_TYPE_SENT_LOCATION = 3;
    private static final int VIEW_TYPE_RECEIVED_LOCATION = 4;
    private static final int VIEW_TYPE_RECEIVED_IMAGE = 5;
    private static final int VIEW_TYPE_SENT_VOICE = 6;
    private static final int VIEW_TYPE_RECEIVED_VOICE = 7;
    private static final int VIEW_TYPE_SENT_VIDEO = 8;
    private static final int VIEW_TYPE_RECEIVED_VIDEO = 9;
    private static final int VIEW_TYPE_SENT_FILE = 10;
    private static final int VIEW_TYPE_RECEIVED_FILE = 11;
    private static final int VIEW_TYPE_SENT_VOICE_CALL = 12;
    private static final int VIEW_TYPE_RECEIVED_VOICE_CALL = 13;
    private static final int VIEW_TYPE_SENT_VIDEO_CALL = 14;
    private static final int VIEW_TYPE_RECEIVED_VIDEO_CALL = 15;
    private static final int VIEW_TYPE_RECEIVED_PARTY = 16;
    private static final int VIEW_TYPE_SENT_PARTY = 17;

    /**
     * The conversation is fetched once in the constructor, and each reload in the handler reads
     * from it again.
     */
    EMConversation conversation;
    /**
     * This is a snapshot of the conversation's messages, replaced whole on each reload. It stays
     * null until the first reload, so the list is empty before then.
     */
    EMMessage[] messages = null;
    /**
     * The fragment supplies the activity, the list view, the shared session state and every
     * navigation action a row can start.
     */
    ChatFragment fragment;

    private LayoutInflater inflater;
    String conversationId;

    /**
     * This avatar path is used for received rows. In group chats, bindAvatar replaces it per row
     * with the sender's cached path just before loading, so in one-to-one chats it keeps the
     * constructor's value.
     */
    public String currentAvatar;

    /**
     * Sender profiles are cached here, keyed by sender id. cacheSenderInfo fills them from message
     * attributes, and getView and bindAvatar read them when binding received group rows.
     */
    Map<String , ChatUser> chatUsers = new HashMap<String, ChatUser>();

    /**
     * 发送消息的进度定时器
     */
    private Map<String, Timer> progressTimers = new Hashtable<String, Timer>();

    /**
     * The item is whatever getMessage returns, so a position past the loaded array gives null
     * rather than an exception.
     */
    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    /**
     * The inflater comes from the fragment's activity, and the conversation is looked up by id.
     * messages is not loaded here: rows appear only after scheduleRefresh, refreshAll or
     * refreshPosition has run the handler's reload.
     */
    public ChatMessageAdapter(ChatFragment fragment, String conversationId, String currentAvatar, int chatMode) {
        this.conversationId = conversationId;
        inflater = LayoutInflater.from(fragment.activity);
        this.fragment = fragment;
        conversation = EMChatManager.getInstance().getConversation(conversationId);

        this.currentAvatar = currentAvatar;
        this.chatMode = chatMode;
    }

    /**
     * The value is kept for callers and boxed into the Long field.
     */
    public void setAnchorTime(long anchorTime){
        this.anchorTime = anchorTime;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list can be attached before the first reload.
        return messages == null ? 0 : messages.length;
    }

    /**
     * A reload is queued only when none is pending. A burst of calls, such as several incoming
     * messages in a row, then leads to a single re-read of the conversation and a single
     * notifyDataSetChanged.
     */
    public void scheduleRefresh() {
        if (!handler.hasMessages(0)) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }
    }

    /**
     * The reload and the completion message go to the same handler in that order. The fragment is
     * therefore told the refresh is complete only after the new array is in place and the list has
     * been notified.
     */
    public void refreshAll() {
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * The reload is queued before the selection, so the array already has its new length when
     * setSelection runs. Example: after a message is appended as the 21st, refreshPosition(20)
     * first rebuilds a 21-element array, then selects row 20.
     */
    public void refreshPosition(int position) {
        handler.sendMessage(handler.obtainMessage(0));
        Message msg = handler.obtainMessage(2);
        msg.arg1 = position;
        handler.sendMessage(msg);

    }

    /**
     * The Handler is created without an explicit Looper, so it runs on the thread that built the
     * adapter. Every write to messages and every notifyDataSetChanged happens there. Code 0
     * reloads, 1 reports refresh completion to the fragment, and 2 scrolls to arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every reload marks all messages read first, so refreshing the visible list
                    // also clears the conversation's unread state.
                    conversation.markAllMessagesAsRead();
                    // 重新获取所有消息
                    messages = (EMMessage[]) conversation.getAllMessages().toArray(new EMMessage[0]);
                    notifyDataSetChanged();
                    break;
                case 1:
                    fragment.onRefreshComplete();
                    break;
                case 2:
                    fragment.getListView().setSelection(msg.arg1);
                    break;
            }
        }
    };

    /**
     * 获取item类型数
     */
    @Override
    public int getViewTypeCount() {
        // This count must exceed the highest type id in use, which is VIEW_TYPE_RED_PACKET at 22,
        // because ListView keeps its recycled rows in one pool per type index.
        return 23;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A position at or beyond the array length, or any position before the first load, yields
     * null. A negative position is not guarded and would throw ArrayIndexOutOfBoundsException.
     */
    public EMMessage getMessage(int position) {
        return (messages != null && position < messages.length) ? messages[position] : null;
    }

    /**
     * A null message or an unrecognised body type returns -1. That equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle such rows.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage message = getMessage(position);
        if (message == null) {
            return -1;
        }

        // Text messages are tested in a fixed order: voice call, video call, text_type 1, 2, 4, 5,
        // then the WELCOME type attribute, then plain text. A message flagged as both call kinds
        // becomes a voice call, and a WELCOME message with text_type 4 becomes a countdown row.
        // inflateRowView must follow the same order.
        int viewType = -1;
        if (message.getType() == EMMessage.Type.TXT) {
            if(message.getBooleanAttribute("is_voice_call", false))
                viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VOICE_CALL: VIEW_TYPE_SENT_VOICE_CALL;
            else
                if(message.getBooleanAttribute("is_video_call", false))
                    viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VIDEO_CALL: VIEW_TYPE_SENT_VIDEO_CALL;
                else if(message.getIntAttribute("text_type", 0) == 1)
                    viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_PARTY: VIEW_TYPE_SENT_PARTY;
                else if(message.getIntAttribute("text_type", 0) == 2)
                    viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_CARD: VIEW_TYPE_SENT_CARD;
                else if(message.getIntAttribute("text_type", 0) == 4)
                    viewType = VIEW_TYPE_REMIND_TIME;
                else if(message.getIntAttribute("text_type", 0) == 5)
                    viewType = VIEW_TYPE_RED_PACKET;
                else if(message.getStringAttribute("type", "").equals("WELCOME"))
                    viewType = VIEW_TYPE_WELCOME;
                else
                    viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_TEXT: VIEW_TYPE_SENT_TEXT;

        } else if (message.getType() == EMMessage.Type.IMAGE) {
            // Media and location types take only direction into account, so extension attributes
            // on them never change the row type.
            viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_IMAGE: VIEW_TYPE_SENT_IMAGE;

        } else if (message.getType() == EMMessage.Type.LOCATION) {
            viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_LOCATION: VIEW_TYPE_SENT_LOCATION;
        } else if (message.getType() == EMMessage.Type.VOICE) {
            viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VOICE: VIEW_TYPE_SENT_VOICE;

        } else if (message.getType() == EMMessage.Type.VIDEO) {
            viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VIDEO: VIEW_TYPE_SENT_VIDEO;
        } else if (message.getType() == EMMessage.Type.FILE) {
            viewType = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_FILE: VIEW_TYPE_SENT_FILE;
        }

        return viewType;
    }

    /**
     * This inflates the layout for the same decision order as getItemViewType, and the two must
     * stay aligned: a recycled row of a given type is assumed to have the layout produced here.
     * Layouts are inflated without a parent, so their root layout params are not applied until the
     * list adds them.
     */
    private View inflateRowView(EMMessage message, int position) {
        switch (message.getType()) {
            case LOCATION:
                return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_location, null) : inflater.inflate(
                        R.layout.row_sent_location, null);

            case IMAGE:
                return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_picture, null) : inflater.inflate(
                        R.layout.row_sent_picture, null);

            case VOICE:
                return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_voice, null) : inflater.inflate(
                        R.layout.row_sent_voice, null);

            case VIDEO:
                return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_video, null) : inflater.inflate(
                        R.layout.row_sent_video, null);

            case FILE:
                return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_file, null) : inflater.inflate(
                        R.layout.row_sent_file, null);
            // The default arm covers TXT and every other body type not listed above, so any
            // unrecognised type also gets a text layout.
            default:
                return message.getBooleanAttribute("is_voice_call", false) ? (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_voice_call, null): inflater.inflate(R.layout.row_sent_voice_call, null))
                        : message.getBooleanAttribute("is_video_call", false) ? (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_video_call, null): inflater.inflate(R.layout.row_sent_video_call, null))
                        : message.getIntAttribute("text_type", 0) == 1 ? (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_party, null) : inflater.inflate(R.layout.row_sent_party, null))
                        : message.getIntAttribute("text_type", 0) == 2 ? (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_card, null) : inflater.inflate(R.layout.row_sent_card, null))
                        : message.getIntAttribute("text_type", 0) == 4 ? inflater.inflate(R.layout.row_remind_time, null)
                        : message.getIntAttribute("text_type", 0) == 5 ? inflater.inflate(R.layout.row_received_red_packet, null)
                        : message.getStringAttribute("type", "").equals("WELCOME") ? inflater.inflate(R.layout.row_remind, null)
                        : (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null): inflater.inflate(R.layout.row_sent_message, null));
        }
    }

    /**
     * A new row gets its holder fields from its layout, while a reused row takes its holder from
     * the tag. Welcome and countdown rows are filled and returned at once. Every other row gets a
     * sender header, receipts, an avatar, a type-specific bind, a resend click and a timestamp
     * decision.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The message is not null-checked. getCount limits positions to the array length, so the
        // list only asks for positions that exist.
        final EMMessage message = getMessage(position);
        EMMessage.ChatType chatType = message.getChatType();
        final ViewHolder holder;
        // findViewById returns null for an id that a layout lacks, so holder fields meant for
        // other row kinds stay null. Each try block ends at the first failing cast, which leaves
        // the later fields in that block unset.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateRowView(message, position);

            if (message.getType() == EMMessage.Type.IMAGE) {
                try {
                    // For image rows, content is the percentage label. updateOnUiThread recognises
                    // it by its id and hides it when the upload finishes.
                    holder.picture = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                    holder.userHead = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }

            } else if (message.getType() == EMMessage.Type.TXT) {
                try {
                    // For text rows, content is the message text itself. Call, party, card and
                    // red-packet layouts may lack some of these ids, which then stay null.
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userHead = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }
                // Call rows reuse picture for the call icon and look up content again outside the
                // try block, so it is set even if an earlier cast failed.
                if(message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false)){
                    holder.picture = ((ImageView) convertView.findViewById(R.id.iv_call_icon));
                    holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                }
                // Party, card and red-packet subtypes each look up their own views. The red-packet
                // branch also relies on content being found in the block above.
                if(message.getIntAttribute("text_type", 0) == 1){
                    holder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.ll_chatcontent));
                    holder.partyTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.partyDescription = (TextView) convertView.findViewById(R.id.tv_describe);
                } else if(message.getIntAttribute("text_type", 0) == 2){
                    holder.cardLayout = ((RelativeLayout) convertView.findViewById(R.id.rl_chatcontent));
                    holder.cardAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.cardName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.cardCompany = (TextView) convertView.findViewById(R.id.tv_company);
                    holder.cardPosition = (TextView) convertView.findViewById(R.id.tv_position);
                    holder.cardMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                } else if(message.getIntAttribute("text_type", 0) == 5){
                    holder.typeMsgText = (TextView) convertView.findViewById(R.id.tv_type_msg);
                    holder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.ll_chatcontent));
                }

                // Welcome and countdown rows need only the remind text, because getView fills them
                // and returns before using any other holder field.
                if(message.getStringAttribute("type", "").equals("WELCOME") || message.getIntAttribute("text_type", 0) == 4){
                    holder.remindText = (TextView) convertView.findViewById(R.id.tv_remind);
                }


            } else if (message.getType() == EMMessage.Type.VOICE) {
                try {
                    holder.picture = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.userHead = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.unreadVoice = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }

            } else if (message.getType() == EMMessage.Type.LOCATION) {
                try {
                    holder.userHead = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_location);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }

            } else if (message.getType() == EMMessage.Type.VIDEO) {
                try {
                    holder.picture = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.userHead = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.content = (TextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.videoSize = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.videoLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.videoStatusBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.statusContainer = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }

            } else if (message.getType() == EMMessage.Type.FILE) {
                try {
                    // File rows assign the head view as a plain ImageView. userId is looked up in
                    // a separate try, so it is still set when an earlier cast in the first block
                    // fails.
                    holder.userHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.fileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.fileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.fileState = (TextView) convertView.findViewById(R.id.tv_file_state);
                    holder.fileContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    holder.content = (TextView) convertView.findViewById(R.id.percentage);
                    holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.companyPosition = (TextView) convertView.findViewById(R.id.tv_company_position);
                } catch (Exception e) {
                }
                try {
                    holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {

                }
            }

            // Role badge views are looked up for every received row, whatever its type, and
            // outside the try blocks.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_id_type);
                holder.roleText = (TextView) convertView.findViewById(R.id.tv_id_type);
            }

            // Storing the holder as the tag lets a reused row skip all the lookups above.
            convertView.setTag(holder);
        } else {
            // A reused row is assumed to have the layout for its view type, which getItemViewType
            // and the list's recycling guarantee, so its stored fields fit this message.
            holder = (ViewHolder) convertView.getTag();
        }

        if(message.getStringAttribute("type", "").equals("WELCOME")) {

            // The body is cast to TextMessageBody, so a welcome row must carry a text body.
            // ChatSmileUtils turns emoticon codes into spans before the text is shown.
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            Spannable span = ChatSmileUtils.getSmiledText(fragment.activity,  txtBody.getMessage());
            // 设置内容
            holder.remindText.setText(span, TextView.BufferType.SPANNABLE);

        } else if(message.getIntAttribute("text_type", 0) == 4) {

            // text_data must be JSON holding a countdown key. If the key is missing, get returns
            // null and getAsString throws.
            String text_data = message.getStringAttribute("text_data", "");
            String countdown = new Gson().fromJson(text_data, JsonObject.class).get("countdown").getAsString();
            // The fixed prefix is 12 characters long, so the countdown starts at index 12. The
            // first span covers indices 5 and 6 of the prefix. The second span covers the
            // countdown digits: with countdown "15", it runs from 12 to 14.
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("提示：距离红包砸金蛋还有" + countdown + "分钟");//定义需要spannable的文本
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#ce3e39"));//需要显示的颜色
            ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#ce3e39"));//需要显示的颜色
            spannableBuilder.setSpan(colorSpan1, 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//start=5 end=7
            spannableBuilder.setSpan(colorSpan3, 12, 12 + countdown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.remindText.setText(spannableBuilder);

        } else {


            // 收到的群聊消息
            if (chatType == EMMessage.ChatType.GroupChat && message.direct == EMMessage.Direct.RECEIVE) {

                // A role attribute of "1" shows the host label and takes precedence over the guest
                // label that isSpecialUser would give.
                if("1".equals(message.getStringAttribute("role", ""))) {
                    holder.roleIcon.setVisibility(View.VISIBLE);
                    holder.roleText.setVisibility(View.VISIBLE);
                    holder.roleText.setText("主办方");
                } else if(isSpecialUser(message)) {
                    //嘉宾
                    holder.roleIcon.setVisibility(View.VISIBLE);
                    holder.roleText.setVisibility(View.VISIBLE);
                    holder.roleText.setText("嘉宾");
                } else {
                    holder.roleIcon.setVisibility(View.GONE);
                    holder.roleText.setVisibility(View.GONE);
                }

                // The cache must be updated before chatUsers is read below and before bindAvatar
                // runs, because both assume an entry already exists for the sender.
                cacheSenderInfo(message);

                // A trailing space separates the nickname from the company views beside it. A
                // sender without an nk attribute shows only that space.
                holder.userId.setText(chatUsers.get(message.getFrom()).nickname + " ");

                // The company line is filled only on layouts that have both views. Each value is
                // cut to six characters plus an ellipsis, so a position of "Senior Engineer" (15
                // chars) becomes "Senior...".
                if(holder.companyPosition != null && holder.companyName != null){
                    ChatUser chatUser = chatUsers.get(message.getFrom());
                    String companyPosition = chatUser.position;
                    if(companyPosition.length() > 6){
                        companyPosition = companyPosition.substring(0, 6) + "...";
                    }
                    String companyName = chatUser.companyName;
                    if(companyName.length() > 6){
                        companyName = companyName.substring(0, 6) + "...";
                    }

                    holder.companyPosition.setText(companyPosition);
                    holder.companyName.setText(companyName);
                    // The company name gets a leading "@" only when both shown values are
                    // non-empty, so a company shown alone appears without it.
                    if(holder.companyPosition.getText().toString().length() > 0 && holder.companyName.getText().toString().length() > 0)
                        holder.companyName.setText("@" + holder.companyName.getText().toString());
                    holder.companyPosition.setVisibility(View.VISIBLE);
                    holder.companyName.setVisibility(View.VISIBLE);
                }
            } else if(message.direct == EMMessage.Direct.RECEIVE) {
                if(holder.titleLayout != null) {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                holder.roleIcon.setVisibility(View.GONE);
                holder.roleText.setVisibility(View.GONE);
            }

            // Sent one-to-one rows show read and delivered markers. A read (acked) message hides
            // the delivered marker. Otherwise the read marker is hidden and the delivered marker
            // follows isDelivered. The two views are looked up again on every bind, not stored at
            // creation.
            if (message.direct == EMMessage.Direct.SEND && chatType != EMMessage.ChatType.GroupChat) {
                holder.ackText = (TextView) convertView.findViewById(R.id.tv_ack);
                holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);
                if (holder.ackText != null) {
                    if (message.isAcked) {
                        if (holder.deliveredText != null) {
                            holder.deliveredText.setVisibility(View.INVISIBLE);
                        }
                        holder.ackText.setVisibility(View.VISIBLE);
                    } else {
                        holder.ackText.setVisibility(View.INVISIBLE);
                        // 显示送达字样
                        if (holder.deliveredText != null) {
                            if (message.isDelivered) {
                                holder.deliveredText.setVisibility(View.VISIBLE);
                            } else {
                                holder.deliveredText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else if ((message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION) && !message.isAcked
                    && chatType != EMMessage.ChatType.GroupChat && !message.getBooleanAttribute("is_voice_call", false)) {
                try {
                    // 发送已读回执
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    message.isAcked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For group rows, bindAvatar reads the cache entry that cacheSenderInfo has just made
            // sure exists.
            bindAvatar(message, holder.userHead, position);

            // Each bind method expects the holder fields that the creation branch filled for that
            // message type. Calling it on another type's holder would hit null views.
            switch (message.getType()) {
                case LOCATION:
                    bindLocation(message, holder, position, convertView);
                    break;

                case IMAGE:
                    bindImage(message, holder, position, convertView);
                    break;

                case VOICE:
                    bindVoice(message, holder, position, convertView);
                    break;

                case VIDEO:
                    bindVideo(message, holder, position, convertView);
                    break;

                case FILE:
                    bindFile(message, holder, position, convertView);
                    break;

                // Text subtypes are checked in the same order as getItemViewType. Countdown and
                // welcome rows never get here because of the early branches above.
                case TXT:
                    if(message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false)){
                        bindPlainText(message, holder, position);
                    } else if(message.getIntAttribute("text_type", 0) == 1) {
                        bindParty(message, holder);
                    } else if(message.getIntAttribute("text_type", 0) == 2){
                        bindCard(message, holder);
                    } else if(message.getIntAttribute("text_type", 0) == 5){
                        bindRedPacket(message, holder);
                    } else {
                        bindTextMessage(message, holder, position);
                    }
                    break;

                default:
                    // not supported
            }

            // The status icon doubles as the resend button, and the fragment resends by the
            // position captured when the row was bound.
            if (message.direct == EMMessage.Direct.SEND) {
                // 重发按钮点击事件
                convertView.findViewById(R.id.msg_status).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 重发消息
                        fragment.resendMessage(position);
                    }
                });

            }

            // The first row always shows its time. Any later row shows its time only when
            // DateUtils.isCloseEnough judges it not close to the previous message, or when there
            // is no previous message.
            TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            if (position == 0) {
                timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                EMMessage prevMessage = getMessage(position - 1);
                if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(DateUtils.getTimestampString(new Date(
                            message.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * A user_type of 1 marks the sender as a guest. A missing attribute defaults to 0, so it
     * counts as an ordinary member.
     */
    private boolean isSpecialUser(EMMessage message) {
        if(message.getIntAttribute("user_type", 0) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates or updates the sender's profile from the nk, ap, cn, cp and sx attributes,
     * defaulting each missing string to "". An existing entry changes only when this message is
     * newer than the one that last filled it. Example: an entry from a message at t=2000 is kept
     * when a row at t=1000 is bound, and replaced by one at t=3000.
     */
    private void cacheSenderInfo(EMMessage message) {
        if(chatUsers.containsKey(message.getFrom())){
            ChatUser chatUser = chatUsers.get(message.getFrom());
            if(chatUser.lastTime < message.getMsgTime()){
                chatUser.userId = message.getFrom();
                chatUser.nickname = message.getStringAttribute("nk", "");
                chatUser.avatarPath = message.getStringAttribute("ap", "");
                chatUser.companyName = message.getStringAttribute("cn", "");
                chatUser.position = message.getStringAttribute("cp", "");
                try{
                    // sx may be stored as a number or as a string. If the numeric read throws, the
                    // string form is parsed instead, and a non-numeric string makes
                    // Integer.valueOf throw NumberFormatException out of getView.
                    chatUser.sex = message.getIntAttribute("sx", 0);
                } catch (Exception e){
                    chatUser.sex = Integer.valueOf(message.getStringAttribute("sx", "0"));
                }
                chatUser.lastTime = message.getMsgTime();
                chatUsers.put(message.getFrom(), chatUser);
            }
        } else {
            // The first message seen from a sender always creates its entry, whatever its time.
            ChatUser chatUser = new ChatUser();
            chatUser.userId = message.getFrom();
            chatUser.nickname = message.getStringAttribute("nk", "");
            chatUser.avatarPath = message.getStringAttribute("ap", "");
            chatUser.companyName = message.getStringAttribute("cn", "");
            chatUser.position = message.getStringAttribute("cp", "");
            try{
                chatUser.sex = message.getIntAttribute("sx", 0);
            } catch (Exception e){
                chatUser.sex = Integer.valueOf(message.getStringAttribute("sx", "0"));
            }
            chatUser.lastTime = message.getMsgTime();
            chatUsers.put(message.getFrom(), chatUser);
        }


    }

    /**
     * A mutable profile record keyed in chatUsers. lastTime holds the time of the message that
     * last filled it, which cacheSenderInfo compares against, and sex defaults to 0.
     */
    class ChatUser{
        public String userId;
        public String nickname;
        public String avatarPath;
        public String companyName;
        public String position;
        public long lastTime;
        public Integer sex = 0;

        private ChatUser() {}
    }

    /**
     * 显示头像并设置点击事件
     */
    private void bindAvatar(final EMMessage message, ImageView userHead, int position) {
        if (message.direct == EMMessage.Direct.SEND) {
            // The URL is the Constant.deviceId prefix followed by the 100-pixel thumbnail path,
            // and the default head is shown if Picasso fails to load it.
            String url = Constant.deviceId + StringUtils.getThumbnailPath100(new NewUserModel(fragment.activity).getLocalUserInfo().getAvatarPath());
            if (url.length() != 0) {
                Picasso.with(fragment.activity)
                        .load(url)
                        .error(R.drawable.default_head)
                        .into(userHead);
            }

            // 设置用户头像点击事件
            userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开自己的资料
                    fragment.openMyProfile();
                }
            });
        } else {
            // 群聊
            final EMMessage.ChatType chatType = message.getChatType();
            if (chatType == EMMessage.ChatType.GroupChat) {
                // These writes change adapter-wide fields, so after this call they hold the last
                // bound group sender's values. The URL built below reads currentAvatar.
                currentAvatar = chatUsers.get(message.getFrom()).avatarPath;
                chatMode = chatUsers.get(message.getFrom()).sex;
                // 群主和主办方的头像不设置点击事件
                if (!String.valueOf(new ChatGroupModel(fragment.activity).getChatGroup(conversationId).getOwner()).equals(message.getFrom())
                        && !"1".equals(message.getStringAttribute("role", ""))) {
                    userHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 普通用户点击事件
                            fragment.openUserProfile(message.getFrom());
                        }
                    });
                }
            } else {
                userHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openUserProfile(message.getFrom());
                    }
                });

            }
            String url = Constant.deviceId + StringUtils.getThumbnailPath100(currentAvatar);
            if (url.length() != 0) {
                Picasso.with(fragment.activity)
                        .load(url)
                        .error(R.drawable.default_head)
                        .into(userHead);
            }
        }
    }

    /**
     * 文字消息
     */
    private void bindTextMessage(EMMessage message, ViewHolder holder, final int position) {
        // The text goes through ChatSmileUtils so emoticon codes show as images. A long press
        // records the row for the fragment's context menu.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        Spannable span = ChatSmileUtils.getSmiledText(fragment.activity, txtBody.getMessage());
        // 设置内容
        holder.content.setText(span, TextView.BufferType.SPANNABLE);

        holder.content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the view's context menu can
                // still open after the position is recorded.
                fragment.session.contextMenuSessionId = position;
                return false;
            }
        });

        if (message.direct == EMMessage.Direct.SEND) {

            // The action text is appended to the tip, and the blue span covers only that action
            // text. For a 20-character tip, the appended 6-character action spans indices 20 to
            // 26.
            if (message.getBooleanAttribute("is_delete_friend_call", false)) {
                String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
                stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.deleteButton.setText(stringBuilder);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请成为TA的好友
                        fragment.askForRelationship(conversationId);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请成为TA的好友
                        fragment.askForRelationship(conversationId);
                    }
                });
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // Any status other than the three listed starts the send from here. Binding a newly
            // added outgoing message is therefore what sends it.
            switch (message.status) {

                case SUCCESS://发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                case FAIL://发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;

                case INPROGRESS://发送中....
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                default:
                    // 发送消息
                    sendMessage(message, holder);
                    break;
            }
        }

    }

    /**
     * text_data is mapped onto RedPacketEntry by its serialized names. The type line shows typeMsg
     * and the content shows msg, and a tap passes the parsed entry to the fragment.
     */
    private void bindRedPacket(EMMessage message, ViewHolder holder) {
        String text_data = message.getStringAttribute("text_data", "");
        final RedPacketEntry red = new Gson().fromJson(text_data, RedPacketEntry.class);
        holder.typeMsgText.setText(red.getTypeMsg());
        holder.content.setText(red.getMsg());
        Log.v("handleRedPacketMessage", text_data + " : " + message.toString());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //活动
                fragment.openRedPacket(red);
            }
        });
    }

    /**
     * extend_message_content is mapped onto PartyEntry. The title puts the organiser's name before
     * a fixed suffix, and uses "" for the name when the entry has no user. Sent rows then follow
     * the same status rules as plain text.
     */
    private void bindParty(EMMessage message, ViewHolder holder) {
        String extendMessageContent = message.getStringAttribute("extend_message_content", "");
        final PartyEntry party = new Gson().fromJson(extendMessageContent, PartyEntry.class);
        holder.partyTitle.setText((party.getUserEntry() == null ? "" : party.getUserEntry().getName()) + "发起了一个会一会");
        holder.partyDescription.setText(party.getPartyDescript());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openParty(party);
            }
        });
        if (message.direct == EMMessage.Direct.SEND) {

            switch (message.status) {

                case SUCCESS://发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                case FAIL://发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;

                case INPROGRESS://发送中....
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                default:
                    // 发送消息
                    sendMessage(message, holder);
                    break;
            }
        }
    }

    /**
     * The JSON is first parsed into a JsonObject so that send_id can be dropped when
     * StringUtils.isValidString rejects it; the removed value is logged. Only then is the object
     * mapped to CardEntry. The avatar loads through the same prefix and thumbnail rule as sender
     * heads.
     */
    private void bindCard(EMMessage message, ViewHolder holder) {
        String extendMessageContent = message.getStringAttribute("extend_message_content", "");
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(extendMessageContent, JsonElement.class).getAsJsonObject();
        if(jsonObject.get("send_id") != null && !StringUtils.isValidString(jsonObject.get("send_id").getAsString())){
            Log.d("ce", jsonObject.remove("send_id").getAsString());
        }
        final CardEntry card = gson.fromJson(jsonObject, CardEntry.class);
        holder.cardName.setText(card.getName());
        holder.cardCompany.setText(card.getCompanyName());
        holder.cardPosition.setText(card.getTitle());
        holder.cardMobile.setText(card.getMobile());
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(card.getAvatarPath());
        if (url.length() != 0) {
            Picasso.with(fragment.activity)
                    .load(url)
                    .error(R.drawable.default_head)
                    .into(holder.cardAvatar);
        }

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开名片
                fragment.openCard(card);
            }
        });
        if (message.direct == EMMessage.Direct.SEND) {

            switch (message.status) {

                case SUCCESS://发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                case FAIL://发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;

                case INPROGRESS://发送中....
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                default:
                    // 发送消息
                    sendMessage(message, holder);
                    break;
            }
        }
    }

    /**
     * 语音/视频通话消息
     */
    private void bindPlainText(EMMessage message, ViewHolder holder, final int position) {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        holder.content.setText(txtBody.getMessage());
    }

    /**
     * 图片消息
     */
    private void bindImage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        holder.progressBar.setTag(position);
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                fragment.session.contextMenuSessionId = position;
                return false;
            }
        });

        if (message.direct == EMMessage.Direct.RECEIVE) {
            // 接收的消息
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.picture.setImageResource(R.drawable.default_image);
                showDownloadProgress(message, holder);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                // 等待下载
                holder.picture.setImageResource(R.drawable.default_image);
                // 设置缩略图
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                if (imgBody.getLocalUrl() != null) {
                    String imagePath = ChatImageUtils.getImagePath(imgBody.getRemoteUrl());
                    loadImage(ChatImageUtils.getThumbnailImagePath(imgBody.getThumbnailUrl()), holder.picture, imagePath, imgBody.getRemoteUrl(), message);
                }
            }
        } else {

            if (message.getBooleanAttribute("is_delete_friend_call", false)) {
                String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
                stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.deleteButton.setText(stringBuilder);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请成为TA的好友
                        fragment.askForRelationship(conversationId);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请成为TA的好友
                        fragment.askForRelationship(conversationId);
                    }
                });
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // 发送的消息
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            // If the local file still exists, remoteDir is passed as null, so the viewer uses the
            // local path. Otherwise IMAGE_PATH_PREFIX is passed as the remote directory.
            String filePath = imgBody.getLocalUrl();
            if (filePath != null && new File(filePath).exists()) {
                loadImage(ChatImageUtils.getThumbnailImagePath(filePath), holder.picture, filePath, null, message);
            } else {
                loadImage(ChatImageUtils.getThumbnailImagePath(filePath), holder.picture, filePath, IMAGE_PATH_PREFIX, message);
            }

            switch (message.status) {

                case SUCCESS://发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;

                case FAIL://发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;

                case INPROGRESS://发送中
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.VISIBLE);
                    // Each message id gets at most one timer, so rebinding an in-progress row
                    // starts no second poller. The timer ticks every 500 ms from the start. When
                    // the status leaves in-progress or the activity finishes, the timer is
                    // cancelled and removed, yet that same tick still posts updateOnUiThread, so
                    // the final state reaches the row. The map is a Hashtable because timer
                    // threads remove entries while binding reads it.
                    if (!progressTimers.containsKey(message.getMsgId())) {
                        final Timer timer = new Timer();
                        progressTimers.put(message.getMsgId(), timer);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (message.status != EMMessage.Status.INPROGRESS || fragment.activity.isFinishing()) {
                                    timer.cancel();
                                    progressTimers.remove(message.getMsgId());
                                }
                                // 上传中
                                updateOnUiThread(message, holder);
                            }
                        }, 0, 500);
                    }
                    break;

                // Any status other than the three listed starts an upload with percentage display.
                default:
                    // 发送消息
                    sendWithPercentage(message, holder);
                    break;
            }
        }
    }

    /**
     * 视频消息
     */
    private void bindVideo(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // Row layout for videos: the thumbnail, the duration, the size, then status handling. Only
        // sent rows get upload tracking.
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        // 显示视频缩略图
        String thumbPath = videoBody.getLocalThumb();
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                fragment.session.contextMenuSessionId = position;
                return false;
            }
        });
        // On a cache hit, the thumbnail is shown at once. For a received row still downloading,
        // the placeholder set below replaces it. For any other received row, a second
        // loadVideoThumb call after the placeholder puts it back.
        if (thumbPath != null) {
            loadVideoThumb(thumbPath, holder.picture, videoBody.getThumbnailUrl(), message);
        }
        // 时长
        if (videoBody.getLength() > 0) {
            // The length is in seconds and is formatted by DateUtils.toTimeBySecond. A zero or
            // negative length leaves the view as it is.
            String time = DateUtils.toTimeBySecond(videoBody.getLength());
            holder.videoLength.setText(time);
        }
        // 状态图标
        holder.videoStatusBtn.setImageResource(R.drawable.video_download_btn_nor);

        // The size shown comes from the length reported in the body for received videos. For sent
        // videos it is the local file's size, shown only when the file exists.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // 接收的消息
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                holder.videoSize.setText(size);
            }
        } else {
            // 发送的消息
            if (videoBody.getLocalUrl() != null) {
                File file = new File(videoBody.getLocalUrl());
                if (file.exists()) {
                    String size = TextFormater.getDataSize(file.length());
                    holder.videoSize.setText(size);
                }
            }
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.picture.setImageResource(R.drawable.default_image);
                showDownloadProgress(message, holder);
            } else {
                // 等待下载
                holder.picture.setImageResource(R.drawable.default_image);
                // 设置缩略图
                if (thumbPath != null) {
                    loadVideoThumb(thumbPath, holder.picture, videoBody.getThumbnailUrl(), message);
                }
            }
        } else {
            // 发送的消息
            holder.progressBar.setTag(position);

            if (message.getBooleanAttribute("is_delete_friend_call", false)) {
                String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
                stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.deleteButton.setText(stringBuilder);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 申请成为TA的好友
                        fragment.askForRelationship(conversationId);
                    }
                });
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            switch (message.status) {

                case SUCCESS://发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    break;

                case FAIL://发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;

                case INPROGRESS://发送中
                    if (!progressTimers.containsKey(message.getMsgId())) {
                        final Timer timer = new Timer();
                        progressTimers.put(message.getMsgId(), timer);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Unlike the image poller, this one returns without posting once
                                // the activity is finishing, so no UI update runs against a
                                // closing screen.
                                if (message.status != EMMessage.Status.INPROGRESS || fragment.activity.isFinishing()) {
                                    timer.cancel();
                                    progressTimers.remove(message.getMsgId());
                                }
                                if (fragment.activity.isFinishing())
                                    return;
                                // 上传中
                                updateOnUiThread(message, holder);
                            }
                        }, 0, 500);
                    }
                    break;

                default:
                    // 发送消息
                    sendWithPercentage(message, holder);
                    break;
            }

        }
    }


    /**
     * 语音消息
     */
    private void bindVoice(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // The label is the length in seconds plus a double quote, so a 7-second clip shows 7".
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        holder.content.setText(voiceBody.getLength() + "\"");
        holder.picture.setOnClickListener(new VoicePlayClickListener(message, holder.picture, holder.unreadVoice, this, fragment));
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                fragment.session.contextMenuSessionId = position;
                return false;
            }
        });
        // If this message is the one the fragment is playing, and the listener's static isPlaying
        // flag is set, the animated icon is started. That keeps the animation running when the row
        // is rebound mid-playback. The cast below needs those resources to be animation drawables.
        if (fragment.playMsgId != null
                && fragment.playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying) {
            AnimationDrawable voiceAnimation;
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.picture.setImageResource(R.anim.voice_from_icon);
            } else {
                holder.picture.setImageResource(R.anim.voice_to_icon);
            }
            voiceAnimation = (AnimationDrawable) holder.picture.getDrawable();
            voiceAnimation.start();
        } else {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.picture.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                holder.picture.setImageResource(R.drawable.chatto_voice_playing);
            }

        }
        // Received voice rows show the unread dot until the message is listened to. While a
        // download is in progress, a callback hides the progress bar on success or error. The
        // method then returns, because the rest applies only to sent voice.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // 隐藏语音未听标志
                holder.unreadVoice.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadVoice.setVisibility(View.VISIBLE);
            }
            System.err.println("it is receive msg");
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.progressBar.setVisibility(View.VISIBLE);
                System.err.println("!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        fragment.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        fragment.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                });
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // until here, deal with send voice msg
        if (message.getBooleanAttribute("is_delete_friend_call", false)) {
            String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
            stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.deleteButton.setText(stringBuilder);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请成为TA的好友
                    fragment.askForRelationship(conversationId);
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        switch (message.status) {

            case SUCCESS: //发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;

            case FAIL://发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;

            case INPROGRESS://发送中...
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                break;

            default:
                // 发送消息
                sendMessage(message, holder);
        }

    }

    /**
     * 文件消息
     */
    private void bindFile(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // A tap on the file block hands the local path, body and message to the fragment, which
        // opens or downloads the file. Received rows only show whether the local file exists, and
        // return before the send handling.
        final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
        final String filePath = fileMessageBody.getLocalUrl();
        holder.fileName.setText(fileMessageBody.getFileName());
        holder.fileSize.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        holder.fileContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开或下载文件
                fragment.openFile(filePath, fileMessageBody, message);
            }
        });

        if (message.direct == EMMessage.Direct.RECEIVE) {
            System.err.println("it is receive msg");
            File file = new File(filePath);
            if (file != null && file.exists()) {
                holder.fileState.setText(fragment.getString(R.string.Have_downloaded));
            } else {
                holder.fileState.setText(fragment.getString(R.string.Did_not_download));
            }

            return;
        }

        if (message.getBooleanAttribute("is_delete_friend_call", false)) {
            String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
            stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.deleteButton.setText(stringBuilder);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请成为TA的好友
                    fragment.askForRelationship(conversationId);
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        switch (message.status) {

            case SUCCESS:
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.content.setVisibility(View.INVISIBLE);
                holder.statusIcon.setVisibility(View.INVISIBLE);
                break;

            case FAIL:
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.content.setVisibility(View.INVISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;

            // This follows the same per-message polling as video uploads: the timer cancels and
            // removes itself once the status leaves in-progress, and it stops posting once the
            // activity is finishing.
            case INPROGRESS:
                if (!progressTimers.containsKey(message.getMsgId())) {
                    final Timer timer = new Timer();
                    progressTimers.put(message.getMsgId(), timer);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (message.status != EMMessage.Status.INPROGRESS || fragment.activity.isFinishing()) {
                                timer.cancel();
                                progressTimers.remove(message.getMsgId());
                            }
                            if (fragment.activity.isFinishing())
                                return;
                            // 上传中
                            updateOnUiThread(message, holder);
                        }
                    }, 0, 500);
                }
                break;

            default:
                // 发送消息
                sendMessage(message, holder);

        }

    }

    /**
     * 位置消息
     */
    private void bindLocation(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // The address is shown, and a tap opens the map activity at the message's coordinates.
        // Received rows return after the click handlers, because only sent rows have status views
        // to update.
        TextView locationView = ((TextView) convertView.findViewById(R.id.tv_location));
        LocationMessageBody locBody = (LocationMessageBody) message.getBody();
        locationView.setText(locBody.getAddress());
        LatLng loc = new LatLng(locBody.getLatitude(), locBody.getLongitude());
        locationView.setOnClickListener(new MapClickListener(loc, locBody.getAddress()));

        locationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.session.contextMenuSessionId = position;
                return false;
            }
        });

        if (message.direct == EMMessage.Direct.RECEIVE) {
            return;
        }

        if (message.getBooleanAttribute("is_delete_friend_call", false)) {
            String tip = message.getStringAttribute("delete_friend_text", "对方开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + "发送好友验证");
            stringBuilder.setSpan(new ForegroundColorSpan(0xFF0000FF), tip.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.deleteButton.setText(stringBuilder);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请成为TA的好友
                    fragment.askForRelationship(conversationId);
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        switch (message.status) {

            case SUCCESS: //发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;

            case FAIL://发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;

            case INPROGRESS://发送中...
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                break;

            default:
                // 发送消息
                sendMessage(message, holder);
        }
    }


    /**
     * 发送消息
     *
     * @param message
     * @param holder
     */
    public void sendMessage(final EMMessage message, final ViewHolder holder) {
        holder.statusIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        final long start = System.currentTimeMillis();
        // 调用sdk发送异步发送方法
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                updateOnUiThread(message, holder);
            }

            @Override
            public void onError(int code, String error) {
                // 重新刷新UI，消息前显示重发的图标
                updateOnUiThread(message, holder);
            }

            @Override
            public void onProgress(final int progress, String status) {

            }

        });

    }

    /**
     * 显示下载进度
     *
     * @param message
     * @param holder
     */
    private void showDownloadProgress(final EMMessage message, final ViewHolder holder) {
        // This replaces the body's download callback. Progress text is updated only for videos,
        // success hides the progress views only for images, and an error hides both views for any
        // type. The views are null-checked because some layouts lack them.
        System.err.println("!!! show download image progress");
        final FileMessageBody msgBody = (FileMessageBody) message.getBody();
        if (holder.progressBar != null)
            holder.progressBar.setVisibility(View.VISIBLE);
        if (holder.content != null)
            holder.content.setVisibility(View.VISIBLE);
        msgBody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getType() == EMMessage.Type.IMAGE) {
                            holder.content.setVisibility(View.GONE);
                            if (holder.progressBar != null)
                                holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.progressBar != null)
                            holder.progressBar.setVisibility(View.GONE);
                        if (holder.content != null)
                            holder.content.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                if (message.getType() == EMMessage.Type.VIDEO) {
                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.content != null)
                                holder.content.setText(progress + "%");

                        }
                    });
                }
            }

        });

    }

    /**
     * 发送消息并显示进度
     *
     * @param message
     * @param holder
     */
    private void sendWithPercentage(EMMessage message, final ViewHolder holder) {
        // The row is reset to a 0% label before the upload starts. Each SDK callback is posted to
        // the UI thread, and an error also shows the resend icon. If starting the send throws, the
        // trace is printed and the row stays in its sending state.
        try {

            String to = message.getTo();
            // before send, update ui
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("0%");
            final long start = System.currentTimeMillis();
            // 调用sdk发送异步发送方法
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.content.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onProgress(final int progress, String status) {
                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.content.setText(progress + "%");
                        }
                    });
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新ui上消息发送状态
     *
     * @param message
     * @param holder
     */
    final void updateOnUiThread(final EMMessage message, final ViewHolder holder) {
        // The row's views are set from the message's status at the time the posted task runs, not
        // when it was posted, so a stale call still shows the latest state.
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EMMessage.Status msgStatus = message.status;
                // 图片、视频、文件的content是进度，文字、语音、位置的content是消息本身
                boolean isPercentage = holder.content.getId() == R.id.percentage;
                // Success and failure hide the progress bar, and they hide the content only when
                // it is a percentage label. In-progress shows the bar and the content.
                if (msgStatus == EMMessage.Status.SUCCESS) {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (isPercentage) holder.content.setVisibility(View.GONE);
                } else if (msgStatus == EMMessage.Status.FAIL) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (isPercentage) holder.content.setVisibility(View.GONE);
                } else if (msgStatus == EMMessage.Status.INPROGRESS) {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.VISIBLE);
                } else {
                    // Any other status shows the status icon and leaves progress and content as
                    // they are.
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The cache is checked under the thumbnail path. The viewer click is set on both paths and
     * gets the full-size path, remote directory and thumbnail. On a cache miss, LoadImageTask is
     * given everything it needs to fill the view later. Both branches return true.
     */
    private boolean loadImage(String thumbernailPath, ImageView iv, final String localFullSizePath, String remoteDir, EMMessage msg) {
        // first check if the thumbnail image already loaded into cache
        EMLog.d("###", "local = " + localFullSizePath + " remote: " + remoteDir);
        Bitmap bitmap = ChatImageCache.getInstance().get(thumbernailPath);
        iv.setOnClickListener(new ImageViewerClickListener(this, localFullSizePath, msg, remoteDir, thumbernailPath));
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);

            return true;
        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remoteDir, msg.getChatType(), iv,
                    fragment.activity, msg);
            return true;
        }

    }

    /**
     * Video thumbnails are cached under the local thumbnail path. Only a cache hit sets the player
     * click here; on a miss, LoadVideoImageTask receives the adapter along with the view and
     * message.
     */
    private void loadVideoThumb(final String vidPath, final ImageView iv, String thumbPat, final EMMessage message) {
        Bitmap videoThumb = ChatImageCache.getInstance().get(vidPath);
        if (videoThumb != null) {
            iv.setImageBitmap(videoThumb);
            iv.setClickable(true);
            iv.setOnClickListener(new VideoPlayerClickListener(this, message));

        } else {
            new LoadVideoImageTask().execute(vidPath, thumbPat, iv, fragment.activity, message, this);

        }

    }

    /**
     * Gson maps red-packet JSON onto this class through the type_msg, msg, img_url and link keys.
     * The constructor is private, so instances come only from Gson and from code inside this
     * class.
     */
    public class RedPacketEntry{
        @SerializedName("type_msg")
        private String typeMsg;
        @SerializedName("msg")
        private String msg;
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("link")
        private String link;

        private RedPacketEntry(){}

        public String getTypeMsg() {
            return typeMsg;
        }

        public void setTypeMsg(String typeMsg) {
            this.typeMsg = typeMsg;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

    }

    /**
     * 地图点击事件
     */
    class MapClickListener implements View.OnClickListener {

        LatLng location;
        String address;

        /**
         * The coordinates and address are captured when the row is bound, so a tap opens the
         * location this listener was built with.
         */
        public MapClickListener(LatLng loc, String address) {
            location = loc;
            this.address = address;

        }

        /**
         * The coordinates travel as separate latitude and longitude extras, next to the address,
         * and the activity is started through the fragment.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(fragment.activity, ChatBaiduMapActivity.class);
            intent.putExtra("latitude", location.latitude);
            intent.putExtra("longitude", location.longitude);
            intent.putExtra("address", address);
            fragment.startActivity(intent);
        }

    }

    /**
     * One holder per row, with fields for every layout. Only the fields for the row's type are
     * filled when the row is created, and the rest stay null. ackText and deliveredText are looked
     * up during binding instead.
     */
    public static class ViewHolder {
        RelativeLayout cardLayout;

        TextView cardName;
        ImageView cardAvatar;

        TextView cardCompany;
        TextView cardPosition;
        TextView cardMobile;
        TextView remindText;
        TextView typeMsgText;
        /**
         * Depending on the row, this is a photo, a video thumbnail, a voice icon or a call icon.
         */
        ImageView picture;
        /**
         * 消息内容
         */
        TextView content;

        ProgressBar progressBar;

        /**
         * 消息状态
         */
        ImageView statusIcon;
        ImageView userHead;
        LinearLayout titleLayout;
        TextView userId;
        TextView companyName;
        TextView companyPosition;
        ImageView videoStatusBtn;
        /**
         * 视频长度
         */
        TextView videoLength;
        /**
         * 视频大小
         */
        TextView videoSize;

        /**
         * 视频大小/状态
         */
        LinearLayout statusContainer;
        /**
         * 文件布局
         */
        LinearLayout fileContainer;

        /**
         * 语音是否已经听过
         */
        ImageView unreadVoice;
        /**
         * These are looked up on every bind of a sent one-to-one row, not when the row is created.
         */
        TextView ackText;
        TextView deliveredText;
        /**
         * 文件名
         */
        TextView fileName;
        /**
         * 文件大小
         */
        TextView fileSize;
        /**
         * 文件状态
         */
        TextView fileState;

        /**
         * On sent rows, this shows the friend-verification tip and action when the message carries
         * is_delete_friend_call. Otherwise it is hidden.
         */
        TextView deleteButton;

        TextView partyTitle;
        TextView partyDescription;

        /**
         * The tap target for party and red-packet rows.
         */
        LinearLayout contentLayout;

        // 角色
        ImageView roleIcon;
        /**
         * The label for host or guest rows. Only received layouts look it up.
         */
        TextView roleText;
    }

}
