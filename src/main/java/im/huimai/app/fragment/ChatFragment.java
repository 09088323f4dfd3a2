/*
 * Runs one chat screen, either a one-to-one chat (chatType 1) or a conference group chat (any
 * other chatType), on top of the Easemob chat SDK. onCreate starts lookups that fill the sender
 * profile fields (nickname, company, title, userType, userEntry). onActivityCreated then builds
 * the input panels, loads the first page of history into a ChatMessageAdapter and registers SDK
 * listeners and broadcast receivers; onDestroy undoes them using the same chatType branches. Each
 * send method builds an EMMessage, marks it FAIL when the group is not yet known or the friendship
 * flags are off, attaches the profile attributes, adds it to the conversation and refreshes the
 * adapter. Broadcasts from the lucky-draw service drive the countdown banner and dialog, and
 * friend broadcasts update the friendship flags.
 */
package im.huimai.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.BaseFragmentActivity;
import im.huimai.app.activity.CardInfoActivity;
import im.huimai.app.activity.CardListActivity;
import im.huimai.app.activity.ChatBaiduMapActivity;
import im.huimai.app.activity.DinnerPartyDetailActivity;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.StartDinnerPartyActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.adapter.ChatMessageAdapter;
import im.huimai.app.adapter.MyProfileClickListener;
import im.huimai.app.adapter.GroupSenderProfileClickListener;
import im.huimai.app.adapter.SenderProfileClickListener;
import im.huimai.app.adapter.TextMessageLongClickListener;
import im.huimai.app.adapter.ValidationMessageClickListener;
import im.huimai.app.adapter.RedPacketClickListener;
import im.huimai.app.adapter.ExpressionAdapter;
import im.huimai.app.adapter.ExpressionPagerAdapter;
import im.huimai.app.application.MyApplication;
import im.huimai.app.chat.VoicePlayClickListener;
import im.huimai.app.chat.video.util.AsyncTask;
import im.huimai.app.model.ChatModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.SocialModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.InteractionEntry;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.system.service.LuckDrawService;
import im.huimai.app.ui.chat.ExpandGridView;
import im.huimai.app.ui.chat.PasteEditText;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.FileUtils;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.chat.ChatImageUtils;
import im.huimai.app.util.chat.ChatSmileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, EMEventListener {

    /**
     * Static, so it is shared by every instance of this fragment; markMessageFailed writes it
     * before refreshing that row.
     */
    public static int selectedMessagePosition;

    /**
     * Assigned in onActivityCreated, so it is null during onCreate and before the view exists;
     * every helper below dereferences it.
     */
    public BaseFragmentActivity activity;

    /**
     * Page name handed to MobclickAgent: onResume starts the page and onPause ends it, so the two
     * calls always come in pairs.
     */
    private static final String ANALYTICS_PAGE_NAME = "聊天界面";

    private final String tag = ChatFragment.class.getSimpleName();

    private View rootView;

    public String chatTitle;

    private ListView messageList;

    private ProgressBar loadMoreProgress;

    private RelativeLayout recordingContainer;
    ImageView micImage;

    private TextView recordingHint;
    private LinearLayout bottomLayout;
    private Button btnVoiceMode;
    Button btnKeyboardMode;
    private LinearLayout btnPressToSpeak;
    private RelativeLayout editLayout;
    PasteEditText mEditTextContent;
    ImageView emoticonsNormal;
    ImageView emoticonsChecked;
    Button btnMore;
    Button btnSend;
    LinearLayout moreLayout;
    LinearLayout faceContainer;
    LinearLayout btnContainer;
    private ImageView btnPicture;
    private ImageView btnTakePicture;
    private ImageView btnLocation;
    private ImageView btnParty;
    private ImageView btnCard;

    public static final int REQUEST_CODE_NET_DISK = 5;
    public static final int REQUEST_CODE_FILE = 6;
    public static final int REQUEST_CODE_VOICE_CALL = 14;

    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int RESULT_CODE_CLEAR = 8;
    public static final int RESULT_CODE_DELETE_DO = 10;

    Drawable[] recordAnimFrames;

    private List<String> expressionNames;
    private ViewPager expressionPager;

    private VoiceRecorder voiceRecorder;

    /**
     * The VoiceRecorder built in initViews posts to this handler, and msg.what is used directly as
     * an index into recordAnimFrames, so it must be between 0 and 13 for the 14 frames.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            micImage.setImageDrawable(recordAnimFrames[msg.what]);
        }
    };

    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;

    /**
     * Output file for the camera, created by takePicture and read back when request code 1
     * returns.
     */
    private File imageFile;

    ChatMessageAdapter messageAdapter;

    String userId;

    /**
     * 1 means one-to-one chat; any other value is treated as a group chat by most branches,
     * although the lucky-draw service and the membership lookup test for 2 exactly.
     */
    int chatType;

    /**
     * Screen-dim wake lock acquired when a recording starts; it is released on finger up, on
     * cancel, on a recording failure and in onPause.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Avatar the fragment was opened with; UpdateFriendRunnable compares an incoming message's
     * avatar against it to decide whether the stored friend needs updating.
     */
    private String chatAvatarPath;

    private Integer sex;

    /**
     * Stays null until IsMyGroup returns a group; while it is null, every outgoing group message
     * is created with status FAIL.
     */
    private EMGroup group;

    private EMConversation conversation;

    /**
     * Guard that stops a second history page load from starting while one is in progress.
     */
    private boolean loadingMore;

    /**
     * Sender profile copied into every outgoing message as the attributes nk, cn and cp; filled
     * asynchronously by the callbacks registered in onCreate.
     */
    String userNickname;
    String companyName;
    String userTitle;
    /**
     * Only set in onCreate when chatType is not 1; stays null in one-to-one chats, so code that
     * unboxes it must be limited to group chats.
     */
    Long confId;
    int userType;

    AlertDialog cardDialog;
    AlertDialog interactionDialog;

    /**
     * Countdown labels: the bottom interaction layout, the top banner and the dialog; the dialog
     * one is only assigned when showInteractionDialog builds the dialog.
     */
    TextView timeRemainingText;
    TextView timeRemainingTopText;
    TextView timeRemainingDialogText;

    LinearLayout interactionTopLayout;
    RelativeLayout interactionLayout;

    /**
     * Last entry delivered by the lucky-draw broadcast; clicking the interaction layout or the
     * dialog's start button opens its link only when it is non-null.
     */
    InteractionEntry interactionEntry;
    UserEntry userEntry;

    /**
     * A missing chatType defaults to 1; only in that case are the avatar path and sex (default 0)
     * copied into fields, so in group chats chatAvatarPath and sex stay null.
     */
    public static ChatFragment newInstance(Bundle extras) {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(extras);
        int chatType = extras.getInt("chatType", 1);
        if (chatType == 1) {
            String chatAvatarPath = extras.getString("chatAvatarPath");
            Integer sex = extras.getInt("sex", 0);
            chatFragment.setChatAvatarPath(chatAvatarPath);
            chatFragment.setSex(sex);
        }
        return chatFragment;
    }

    public void setChatAvatarPath(String chatAvatarPath) {
        this.chatAvatarPath = chatAvatarPath;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Both start true; if either becomes false, one-to-one messages are created as FAIL with a
     * friend-validation text. friendChangeReceiver and incoming messages with a non-empty data
     * attribute change them.
     */
    boolean hisFriend = true;
    boolean myFriend = true;

    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }

    public void setHisFriend(boolean hisFriend) {
        this.hisFriend = hisFriend;
    }

    /**
     * Created and registered only for group chats, and removed again in onDestroy.
     */
    private GroupListener groupListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callbacks are registered before the requests below are made, so results that arrive at
        // any time still reach the profile fields.
        final NewUserModel newUserModel = new NewUserModel(getActivity());
        // Read for every chat type but only dereferenced when chatType is not 1, so group chats
        // must pass a conference in the arguments.
        final ConferenceEntry conferenceEntry = (ConferenceEntry) getArguments().getSerializable("conference");

        newUserModel.registerCallback(NewUserModel.GetRegistrationCallBack.class, new NewUserModel.GetRegistrationCallBack() {
            @Override
            public void onSuccess(RegistrationEntry registrationEntry) {
                // A null registration means the user has no entry for this conference: the profile
                // fields become empty strings and userType falls back to 0.
                if (registrationEntry == null) {
                    userNickname = "";
                    companyName = "";
                    userTitle = "";
                    userType = 0;
                } else {
                    userNickname = registrationEntry.getName();
                    companyName = registrationEntry.getCompany_name();
                    userTitle = registrationEntry.getTitle();
                    userType = registrationEntry.getUserType();
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });

        // Also writes nickname, company and title, so when both lookups return, whichever callback
        // runs last decides the values sent with messages.
        newUserModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new NewUserModel.GetUserInfoCallBack() {
            @Override
            public void onSuccess(UserEntry user) {
                // Sending methods read userEntry's avatar and sex, so messages can only be built
                // once this callback has run.
                userEntry = user;
                userNickname = user.getName();
                companyName = user.getCompanyName();
                userTitle = user.getTitle();
            }

            @Override
            public void onFailure(String s) {

            }
        });

        int chatType = getArguments().getInt("chatType", 1);
        // The local user profile is requested for every chat; the registration lookup below is
        // made only for group chats, keyed by the conference id.
        newUserModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);

        if (chatType != 1) {
            confId = conferenceEntry.getConfId();
            newUserModel.getRegistration(conferenceEntry.getConfId());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initViews must run before initChatData, which uses messageList and the
        // panels, and registerListeners runs last because it reads the chatType field that
        // initChatData sets.
        activity = (BaseFragmentActivity) getActivity();
        rootView = getView();

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The soft keyboard stays hidden when the screen opens; it appears only when the user taps
        // the input field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A screen-dim wake lock keeps the screen on while the user holds the talk button.
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        initViews();

        initChatData();

        registerListeners();
    }

    private void initViews() {
        messageList = (ListView) rootView.findViewById(R.id.list);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.pb_load_more);
        recordingContainer = (RelativeLayout) rootView.findViewById(R.id.recording_container);
        micImage = (ImageView) rootView.findViewById(R.id.mic_image);
        recordingHint = (TextView) rootView.findViewById(R.id.recording_hint);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.rl_bottom);

        btnVoiceMode = (Button) rootView.findViewById(R.id.btn_set_mode_voice);
        btnKeyboardMode = (Button) rootView.findViewById(R.id.btn_set_mode_keyboard);
        btnPressToSpeak = (LinearLayout) rootView.findViewById(R.id.btn_press_to_speak);
        editLayout = (RelativeLayout) rootView.findViewById(R.id.edittext_layout);
        mEditTextContent = (PasteEditText) rootView.findViewById(R.id.et_sendmessage);
        emoticonsNormal = (ImageView) rootView.findViewById(R.id.iv_emoticons_normal);
        emoticonsChecked = (ImageView) rootView.findViewById(R.id.iv_emoticons_checked);
        btnMore = (Button) rootView.findViewById(R.id.btn_more);
        btnSend = (Button) rootView.findViewById(R.id.btn_send);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.more);
        faceContainer = (LinearLayout) rootView.findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) rootView.findViewById(R.id.ll_btn_container);
        btnPicture = (ImageView) rootView.findViewById(R.id.btn_picture);
        btnTakePicture = (ImageView) rootView.findViewById(R.id.btn_take_picture);
        btnLocation = (ImageView) rootView.findViewById(R.id.btn_location);
        btnParty = (ImageView) rootView.findViewById(R.id.btn_party);
        btnCard = (ImageView) rootView.findViewById(R.id.btn_card);
        expressionPager = (ViewPager) rootView.findViewById(R.id.vPager);

        interactionTopLayout = (LinearLayout) rootView.findViewById(R.id.ll_interaction_top);
        timeRemainingText = (TextView) rootView.findViewById(R.id.tv_time_remaining);
        timeRemainingTopText = (TextView) rootView.findViewById(R.id.tv_time_remaining_top);
        interactionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_interaction);

        // An 8dp blank footer so the last message is not flush against the input bar; initChatData
        // adds a second footer as well.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DipPxTransformUtil.dipToPx(getActivity(), 8.0F)));

        messageList.addFooterView(footerView);

        btnVoiceMode.setOnClickListener(this);
        btnKeyboardMode.setOnClickListener(this);
        btnPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        emoticonsNormal.setOnClickListener(this);
        emoticonsChecked.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnPicture.setOnClickListener(this);
        btnTakePicture.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnParty.setOnClickListener(this);
        btnCard.setOnClickListener(this);
        interactionLayout.setOnClickListener(this);
        mEditTextContent.setOnClickListener(this);

        // Swaps the more button for the send button whenever the input field has text, and back
        // when it is emptied.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fourteen frames in volume order; the recorder's handler picks one by index, so this
        // array and the indexes it sends must stay the same length.
        recordAnimFrames = new Drawable[] {
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14),
        };

        // 表情list
        expressionNames = buildExpressionNames(35);
        // The 35 expression names ee_1 to ee_35 are split into two grid pages: the first 20 and
        // the remaining 15.
        List<View> views = new ArrayList<View>();
        View gv1 = createExpressionPage(1);
        View gv2 = createExpressionPage(2);
        views.add(gv1);
        views.add(gv2);
        expressionPager.setAdapter(new ExpressionPagerAdapter(views));

        editLayout.requestFocus();
        // The recorder gets the handler so it can drive the microphone animation while recording.
        voiceRecorder = new VoiceRecorder(handler);
    }

    private void initChatData() {
        chatType = getArguments().getInt("chatType", 1);
        userId = getArguments().getString("userId");

        // The conversation id is userId, which is the peer's username in one-to-one chats and the
        // group id in group chats.
        conversation = EMChatManager.getInstance().getConversation(userId);
        // Opening the chat counts as reading it, so the unread badge is cleared before any history
        // is loaded.
        conversation.resetUnreadMsgCount();
        List<EMMessage> messages = conversation.getAllMessages();
        int messageCount = 0;
        if (messages != null) {
            messageCount = messages.size();
        }
        // Loads one page from the local database only when fewer messages are in memory than are
        // stored and fewer than pageSize. Example: 3 in memory and 50 stored loads 20 more
        // starting from the oldest in-memory id; with nothing in memory the id passed is null.
        if (messageCount < conversation.getAllMsgCount() && messageCount < pageSize) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            if (chatType == 1) {
                conversation.loadMoreMsgFromDB(msgId, pageSize);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
            }
        }

        // 启动抽奖服务
        if (chatType == 2) {
            Intent intent = new Intent(activity, LuckDrawService.class);
            activity.startService(intent);
        }

        // Starts the background membership lookup; until it returns, group stays null and group
        // messages are created as FAIL.
        if (chatType == 2 && group == null) {
            new IsMyGroup().execute();
        }

        messageAdapter = new ChatMessageAdapter(this, userId, getArguments().getString("chatAvatarPath"), getArguments().getInt("sex", 0));

        // Unboxes confId, which onCreate sets only when chatType is not 1, so this is reached only
        // in group chats that came with a conference.
        if (chatType == 2 && group == null) {
            messageAdapter.setAnchorTime(confId.longValue());
        }

        messageList.setAdapter(messageAdapter);
        // Registering the list for a context menu makes a long press call onCreateContextMenu,
        // which works on the row stored in session.contextMenuSessionId.
        registerForContextMenu(messageList);
        messageList.setOnScrollListener(new ListScrollListener());
        messageAdapter.refreshAll();

        // A second spacer footer, 15dp high, added after the 8dp one from initViews.
        View footerView = new View(activity);
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.layout_dpi_15dp)));

        messageList.addFooterView(footerView);

        // Touching the message list closes the keyboard and every panel; returning false lets the
        // list still scroll and handle clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                moreLayout.setVisibility(View.GONE);
                emoticonsNormal.setVisibility(View.VISIBLE);
                emoticonsChecked.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });

        // When opened for a forward, the message with this id is re-sent into this conversation
        // straight away.
        String forwardMsgId = getArguments().getString("for_msg_id");
        if (StringUtils.isValidString(forwardMsgId))
            forwardMessage(forwardMsgId);
    }


    /**
     * The panel area is moreLayout, which holds either the expression pager (faceContainer) or the
     * attachment buttons (btnContainer); emoticonsNormal and emoticonsChecked are swapped so that
     * only one is visible, showing whether the expression panel is open.
     */
    @Override
    public void onClick(View view) {
        // Voice mode: hides the text field and shows the press-to-talk button; the more button
        // replaces send because there is no typed text to send.
        if (view.getId() == R.id.btn_set_mode_voice) {
            hideAllPanels();
            btnVoiceMode.setVisibility(View.GONE);
            btnKeyboardMode.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            btnPressToSpeak.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_set_mode_keyboard) {
            hideAllPanels();
            btnKeyboardMode.setVisibility(View.GONE);
            btnVoiceMode.setVisibility(View.VISIBLE);
            btnPressToSpeak.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            // Back in keyboard mode, send or more is shown according to whether the field still
            // holds text, the same rule the text watcher applies.
            if (TextUtils.isEmpty(mEditTextContent.getText())) {
                btnSend.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.et_sendmessage) {
            hideAllPanels();
            // Jumps to the last row (footers included) so the newest messages stay in view while
            // the keyboard opens.
            messageList.setSelection(messageList.getCount() - 1);
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
                emoticonsNormal.setVisibility(View.VISIBLE);
                emoticonsChecked.setVisibility(View.INVISIBLE);
            }
        } else if (view.getId() == R.id.iv_emoticons_normal) {
            hideAllPanels();
            btnContainer.setVisibility(View.GONE);
            faceContainer.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
            emoticonsNormal.setVisibility(View.INVISIBLE);
            emoticonsChecked.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else if (view.getId() == R.id.iv_emoticons_checked) {
            hideAllPanels();
            moreLayout.setVisibility(View.GONE);
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.btn_more) {
            hideKeyboard();
            if (moreLayout.getVisibility() == View.VISIBLE) {
                if (emoticonsChecked.getVisibility() == View.VISIBLE) {
                    emoticonsNormal.setVisibility(View.VISIBLE);
                    emoticonsChecked.setVisibility(View.INVISIBLE);
                    faceContainer.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                faceContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.btn_send) {
            // Sends whatever is in the field; sendTextMessage ignores empty text and clears the
            // field after adding the message.
            sendTextMessage(mEditTextContent.getText().toString());
        } else if (view.getId() == R.id.btn_picture) {
            pickImage();
            moreLayout.setVisibility(View.GONE);
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_take_picture) {
            takePicture();
            moreLayout.setVisibility(View.GONE);
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_location) {
            // Request code 4 is matched by the location branch of onActivityResult, which reads
            // latitude, longitude and address from the result.
            startActivityForResult(new Intent(activity, ChatBaiduMapActivity.class), 4);
            moreLayout.setVisibility(View.GONE);
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_party) {
            // confId 0 is passed when there is no conference; userEntry below is a fresh local
            // lookup, not the field filled in onCreate.
            Bundle extras = new Bundle();
            extras.putLong("confId", confId == null ? 0L : confId);
            extras.putString("chat_id", userId);
            extras.putInt("user_type", userType);
            extras.putString("nk", userNickname);
            UserEntry userEntry = new NewUserModel(activity).getLocalUserInfo();
            extras.putString("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
            extras.putString("cn", companyName);
            extras.putString("cp", userTitle);
            openActivityWithExtras(StartDinnerPartyActivity.class, extras);
            hideAllPanels();
        } else if (view.getId() == R.id.btn_card) {
            // setContentView is called only after show(), so the dialog window exists when the
            // custom layout replaces its content; the three findViewById calls read from that
            // layout.
            cardDialog = new AlertDialog.Builder(activity).create();
            cardDialog.show();
            cardDialog.setContentView(R.layout.context_menu_for_card);

            TextView myCard = (TextView) cardDialog.findViewById(R.id.tv_my_card);
            TextView myFriend = (TextView) cardDialog.findViewById(R.id.tv_my_friend);
            TextView myCards = (TextView) cardDialog.findViewById(R.id.tv_my_cards);

            myCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user's own card is built from the userEntry field, so it requires the
                    // user-info callback to have run.
                    CardEntry cardEntry = new CardEntry(userEntry, chatType);
                    sendCard(cardEntry);
                    cardDialog.cancel();
                }
            });

            myFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putString("chat_id", userId);
                    extras.putInt("type", 1);
                    extras.putInt("chatType", chatType);
                    // confId is only added outside one-to-one chats, because unboxing the null
                    // confId of a one-to-one chat would fail.
                    if (chatType != 1)
                        extras.putLong("confId", confId);
                    openActivityWithExtras(FriendActivity.class, extras);
                    pushLeftTransition();
                    cardDialog.cancel();
                }
            });

            myCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putString("chat_id", userId);
                    extras.putInt("type", 1);
                    extras.putInt("chatType", chatType);
                    if (chatType != 1)
                        extras.putLong("confId", confId);
                    openActivityWithExtras(CardListActivity.class, extras);
                    pushLeftTransition();
                    cardDialog.cancel();
                }
            });

            hideAllPanels();
        } else if (view.getId() == R.id.rl_interaction) {
            // Nothing happens until a lucky-draw broadcast has supplied an entry.
            if (interactionEntry != null) {
                Bundle extras = new Bundle();
                extras.putString("title", "活动");
                extras.putString("url", interactionEntry.getLink());
                extras.putInt("type", WebViewActivity.Type.VOTE.getCode());
                openActivityWithExtras(WebViewActivity.class, extras);
            }
        }
    }

    /**
     * Sends a card as a text message whose summary text names the sender, with the card serialized
     * as JSON under extend_message_content and text_type 2. Unlike the other send methods it never
     * sets FAIL, and instead of refreshing the adapter directly it broadcasts REFRRESH_CHAT_LIST,
     * which luckDrawReceiver answers with refreshAll.
     */
    private void sendCard(CardEntry cardEntry) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        if (chatType == 1) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        TextMessageBody txtBody = new TextMessageBody(userEntry.getName() + "发了一张名片");
        message.addBody(txtBody);
        message.setReceipt(userId);
        message.setAttribute("nk", userNickname);
        message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
        message.setAttribute("cn", companyName);
        message.setAttribute("cp", userTitle);
        message.setAttribute("user_type", userType);
        Gson gson = new Gson();
        // A missing send id is set to 0 before serializing, so the JSON always carries a numeric
        // sendId.
        if (cardEntry.getSendId() == null) {
            cardEntry.setSendId(0L);
        }
        message.setAttribute("extend_message_content", gson.toJson(cardEntry));
        message.setAttribute("text_type", 2);
        conversation.addMessage(message);
        activity.sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_LIST"));

    }

    /**
     * Resets the bottom area to its closed state: no panel shown and the plain expression icon
     * visible.
     */
    private void hideAllPanels() {
        moreLayout.setVisibility(View.GONE);
        faceContainer.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);
        emoticonsNormal.setVisibility(View.VISIBLE);
        emoticonsChecked.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds names ee_1 to ee_count in order; for example count 3 gives ee_1, ee_2, ee_3. Indexes
     * used by createExpressionPage depend on this order.
     */
    public List<String> buildExpressionNames(int count) {
        List<String> expressionNames = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String entityName = "ee_" + i;
            expressionNames.add(entityName);
        }
        return expressionNames;
    }

    /**
     * Page 1 takes indexes 0 to 19 (ee_1 to ee_20) and page 2 takes 20 to the end (ee_21 to ee_35
     * for 35 names); any other page number gets only the delete item. Each page ends with
     * delete_expression.
     */
    private View createExpressionPage(int page) {
        View view = View.inflate(activity, R.layout.expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (page == 1) {
            list.addAll(expressionNames.subList(0, 20));
        } else if (page == 2) {
            list.addAll(expressionNames.subList(20, expressionNames.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(activity, 1, list);
        gridview.setAdapter(expressionAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Taps only act while the keyboard-mode button is hidden, that is while text
                    // input rather than voice input is active.
                    if (btnKeyboardMode.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") {
                            // the expression text is looked up by the item name on ChatSmileUtils
                            Field field = Class.forName("im.huimai.app.util.chat.ChatSmileUtils").getField(filename);
                            String replace = (String) field.get(null);
                            mEditTextContent.append(ChatSmileUtils.getSmiledText(activity, replace));
                        } else {
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                int selectionStart = mEditTextContent.getSelectionStart();
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString().substring(0, selectionStart);
                                    int lastIndexOf = body.lastIndexOf("[");
                                    if (lastIndexOf != -1) {
                                        CharSequence name = body.substring(lastIndexOf, selectionStart);
                                        if (ChatSmileUtils.containsKey(name.toString())) {
                                            mEditTextContent.getEditableText().delete(lastIndexOf, selectionStart);
                                        } else {
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Skips the call when the window's soft input mode is exactly STATE_HIDDEN; a focused view is
     * needed because its window token is what the keyboard is hidden from.
     */
    public void hideKeyboard() {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Without external storage a toast is shown and no camera is started. The photo file is named
     * by the current time in milliseconds, and the camera writes into it through EXTRA_OUTPUT.
     */
    public void takePicture() {
        if (!MyApplication.isSdcardExist()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            activity.showToastMessage(st);
            return;
        }
        imageFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
        imageFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile)),
                1);
    }

    /**
     * RESULT_CODE_EXIT_GROUP closes the screen whatever request it answers. Request 3 carries
     * actions from the message context menu: 1 copies a text message, 2 deletes the row at
     * position, 3 only shows a notice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_EXIT_GROUP) {
            activity.finish();
        } else {
            if (requestCode == 3) {
                switch (resultCode) {
                    case 1:
                        EMMessage copyEmMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                        clipboardManager.setText(((TextMessageBody) copyEmMsg.getBody()).getMessage());
                        break;
                    case 2:
                        EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                        conversation.removeMessage(deleteMsg.getMsgId());
                        // After deleting, the list is refreshed at the row before the deleted
                        // position; if the extra is missing the adapter count is used, so the last
                        // row is chosen.
                        messageAdapter.refreshPosition(data.getIntExtra("position", messageAdapter.getCount()) - 1);
                        break;
                    case 3:
                        activity.showToastMessage("暂未开放消息转发");
                        break;
                    default:
                        break;
                }
            }

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) { // 发送照片
                    // Checked because the camera may return without writing the file.
                    if (imageFile != null && imageFile.exists())
                        sendImageMessage(imageFile.getAbsolutePath());
                } else if (requestCode == 2) { // 发送本地图片
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendImageFromUri(selectedImage);
                        }
                    }
                } else if (requestCode == 23) { // 发送选中的视频
                    // Builds a thumbnail for the chosen video, falls back to an app icon when none
                    // can be made, writes it as JPEG at quality 100, and recycles the bitmap
                    // afterwards. The duration is divided by 1000 before sending, for example
                    // 12500 becomes 12.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                    Bitmap bitmap = null;
                    FileOutputStream fos = null;
                    try {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                        }
                        fos = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                    }
                    // sendVideo runs after the finally block whether or not the thumbnail file was
                    // written.
                    sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);

                } else if (requestCode == 24) { // 发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFile(uri);
                        }
                    }

                } else if (requestCode == 4) { // 位置
                    // Both coordinates default to 0; a null or empty address shows a toast instead
                    // of sending.
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String locationAddress = data.getStringExtra("address");
                    if (locationAddress != null && !locationAddress.equals("")) {
                        sendLocation(latitude, longitude, "", locationAddress);
                    } else {
                        String st = getResources().getString(R.string.unable_to_get_loaction);
                        activity.showToastMessage(st);
                    }
                } else if (requestCode != 5 && requestCode != 6 && requestCode != 7 && requestCode != 8
                        && requestCode != 14 && requestCode != 10) { // these request codes need no handling here
                    // Request 11 sends a pasted image: clipboard text starting with EASEMOBIMG has
                    // that prefix removed and the rest used as the image path.
                    if (requestCode == 11) {
                        // 粘贴
                        if (!TextUtils.isEmpty(clipboardManager.getText())) {
                            String pasteText = clipboardManager.getText().toString();
                            if (pasteText.startsWith("EASEMOBIMG")) {
                                // 把图片前缀去掉，还原成正常的path
                                sendImageMessage(pasteText.replace("EASEMOBIMG", ""));
                            }
                        }

                    } else if (requestCode == 25) {
                        // Request 25 blacklists the sender of the row at the returned position and
                        // returns early, skipping the refreshes below.
                        EMMessage deleteMsg = messageAdapter.getMessage(data.getIntExtra("position", -1));
                        addToBlacklist(deleteMsg.getFrom());

                        return;
                    } else if (conversation.getMsgCount() > 0) {
                        messageAdapter.scheduleRefresh();
                    } else if (requestCode == 21) {
                        messageAdapter.scheduleRefresh();
                    }
                }
            }
        }
    }

    public ListView getListView() {
        return messageList;
    }

    /** The position of the row last long-pressed, for its context menu. */
    public static class Session {
        public int contextMenuSessionId;
    }

    /**
     * One session per fragment; its contextMenuSessionId picks the row that onCreateContextMenu
     * acts on.
     */
    public final Session session = new Session();

    /** The id of the voice message now playing (set by VoicePlayClickListener). */
    public String playMsgId;

    /**
     * getCount includes the two footers, so this scrolls to the bottom spacer and shows the newest
     * message.
     */
    public void onRefreshComplete() {
        messageList.setSelection(messageList.getCount() - 1);
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        // Adds no menu items itself; for text messages it hands the stored row to
        // TextMessageLongClickListener, and other message types get nothing.
        EMMessage message = messageAdapter.getMessage(session.contextMenuSessionId);
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            new TextMessageLongClickListener(messageAdapter, session.contextMenuSessionId).onLongClick(v);
        }
    }

    public void resendMessage(int position) {
        // The status is reset to NEW, then markMessageFailed sets FAIL again if the group is still
        // unknown or the friendship flags are off.
        messageAdapter.getMessage(position).status = EMMessage.Status.NEW;
        markMessageFailed(position);
    }

    public void openMyProfile() {
        new MyProfileClickListener(messageAdapter).onClick(null);
    }

    public void openUserProfile(String userId) {
        // Scans from newest to oldest and opens the profile of the first message from this user,
        // using the group or the one-to-one listener; with no match nothing opens.
        for (int i = messageAdapter.getCount() - 1; i >= 0; i--) {
            EMMessage message = messageAdapter.getMessage(i);
            if (userId.equals(message.getFrom())) {
                if (chatType == 2) {
                    new GroupSenderProfileClickListener(messageAdapter, message).onClick(null);
                } else {
                    new SenderProfileClickListener(messageAdapter, message).onClick(null);
                }
                return;
            }
        }
    }

    public void askForRelationship(String conversationId) {
        new ValidationMessageClickListener(messageAdapter).onClick(null);
    }

    public void openRedPacket(ChatMessageAdapter.RedPacketEntry entry) {
        new RedPacketClickListener(messageAdapter, entry).onClick(null);
    }

    public void openParty(PartyEntry party) {
        // The detail screen gets the party and conference ids taken from the party entry.
        Bundle extras = new Bundle();
        extras.putLong("partyId", party.getPartyId());
        extras.putLong("confId", party.getConfId());
        openActivityWithExtras(DinnerPartyDetailActivity.class, extras);
    }

    public void openCard(CardEntry card) {
        Bundle extras = new Bundle();
        extras.putSerializable("card", card);
        openActivityWithExtras(CardInfoActivity.class, extras);
    }

    /** Opens the file of a file message; one not (yet) on the device is downloaded first. */
    public void openFile(final String filePath, final FileMessageBody body, EMMessage message) {
        // A file already on the device is opened at once; otherwise it is downloaded from the
        // body's remote URL to the same path.
        if (new File(filePath).exists()) {
            FileUtils.openFile(activity, filePath);
            return;
        }
        // The download runs on a new thread with an 8 KB buffer; on success the list is refreshed
        // and the file opened on the UI thread, on any failure the partial file is deleted and a
        // toast shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.io.InputStream in = new java.net.URL(body.getRemoteUrl()).openStream();
                    FileOutputStream out = null;
                    try {
                        File file = new File(filePath);
                        file.getParentFile().mkdirs();
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    } finally {
                        // Nested finally blocks close the output and then the input, and the input
                        // is closed even if closing the output throws.
                        try {
                            if (out != null)
                                out.close();
                        } finally {
                            in.close();
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                            FileUtils.openFile(activity, filePath);
                        }
                    });
                } catch (Exception e) {
                    new File(filePath).delete();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToastMessage(getString(R.string.File_does_not_exist));
                        }
                    });
                }
            }
        }).start();
    }



    /**
     * 发送文本消息
     */
    private void sendTextMessage(String content) {
        // Empty content sends nothing. In group chats the message is FAIL while group is null; in
        // one-to-one chats, if either friendship flag is off, it is FAIL and carries the
        // validation text built from the chatName argument.
        String to = userId;
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            //如果是群聊，设置chattype，默认是单聊

            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
                if (group == null)
                    message.status = EMMessage.Status.FAIL;
                message.setAttribute("user_type", userType);
            } else if (!hisFriend || !myFriend) {
                message.status = EMMessage.Status.FAIL;
                message.setAttribute("is_delete_friend_call", true);
                message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                        + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            }
            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            Log.d("发送人的id", to);
            // 设置要发给谁,用户username或者群聊groupid
            message.setReceipt(to);
            // Sender profile attributes: nk nickname, ap local avatar path, sx sex, cn company, cp
            // title; all send methods attach the same five, while sendCard sends nk, ap, cn and cp
            // plus user_type.
            message.setAttribute("nk", userNickname);
            message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
            message.setAttribute("sx", userEntry.getSex().intValue());
            message.setAttribute("cn", companyName);
            message.setAttribute("cp", userTitle);
            // 把messgage加到conversation中
            conversation.addMessage(message);
            messageAdapter.refreshAll();
            // Clearing the field also flips the text watcher back to showing the more button.
            mEditTextContent.setText("");

            // The userType argument, not the userType field, decides whether the text is also
            // passed to SocialModel.notifyCard.
            if (getArguments().getInt("userType", 0) == 1) {
                shareTextToSocial(content);
            }
        }
    }

    private void shareTextToSocial(String content) {
        SocialModel socialModel = new SocialModel();
        socialModel.notifyCard(content);
    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // Sends nothing when the recorded file is missing. length is parsed as an int; a parse
        // failure or any other exception is caught and printed, and nothing is added.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
                if (group == null)
                    message.status = EMMessage.Status.FAIL;
                message.setAttribute("user_type", userType);
            } else if (!hisFriend || !myFriend) {
                message.status = EMMessage.Status.FAIL;
                message.setAttribute("is_delete_friend_call", true);
                message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                        + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            }
            message.setReceipt(userId);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            message.setAttribute("nk", userNickname);
            message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
            message.setAttribute("sx", userEntry.getSex().intValue());
            message.setAttribute("cn", companyName);
            message.setAttribute("cp", userTitle);
            conversation.addMessage(message);

            messageAdapter.refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片
     *
     * @param filePath
     */
    private void sendImageMessage(String filePath) {
        // Builds an image message from a local path with the same FAIL rules and profile
        // attributes as text; the file's existence is not checked here.
        String to = userId;
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            if (group == null)
                message.status = EMMessage.Status.FAIL;
            message.setAttribute("user_type", userType);
        } else if (!hisFriend || !myFriend) {
            message.status = EMMessage.Status.FAIL;
            message.setAttribute("is_delete_friend_call", true);
            message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                    + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
        }
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        message.setAttribute("nk", userNickname);
        message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
        message.setAttribute("sx", userEntry.getSex().intValue());
        message.setAttribute("cn", companyName);
        message.setAttribute("cp", userTitle);
        conversation.addMessage(message);
        messageAdapter.refreshAll();
    }

    /**
     * 发送视频消息
     */
    private void sendVideo(final String filePath, final String thumbPath, final int length) {
        // A missing video file sends nothing; the body carries the thumbnail path, the length and
        // the file size in bytes.
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
                if (group == null)
                    message.status = EMMessage.Status.FAIL;
                message.setAttribute("user_type", userType);
            } else if (!hisFriend || !myFriend) {
                message.status = EMMessage.Status.FAIL;
                message.setAttribute("is_delete_friend_call", true);
                message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                        + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
            }
            message.setReceipt(userId);
            String thumbPath1 = thumbPath;
            VideoMessageBody body = new VideoMessageBody(videoFile,
                    thumbPath1, length, videoFile.length());
            message.addBody(body);
            message.setAttribute("nk", userNickname);
            message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
            message.setAttribute("sx", userEntry.getSex().intValue());
            message.setAttribute("cn", companyName);
            message.setAttribute("cp", userTitle);
            conversation.addMessage(message);
            messageAdapter.refreshAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据Uri发送图片
     */
    private void sendImageFromUri(Uri uri) {
        // With a cursor, the path is read from the _data column of its first row; a null path or
        // the literal string "null" counts as not found. Without a cursor the URI's own path is
        // used as a file.
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        String cantFindPictures = getResources().getString(R.string.cant_find_pictures);
        String picturePath;
        if (cursor != null) {
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();

            if (picturePath == null || picturePath.equals("null")) {
                activity.showToastMessage(cantFindPictures);
                return;
            }
            sendImageMessage(picturePath);
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                activity.showToastMessage(cantFindPictures);
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }
    }

    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            if (group == null)
                message.status = EMMessage.Status.FAIL;
            message.setAttribute("user_type", userType);
        } else if (!hisFriend || !myFriend) {
            message.status = EMMessage.Status.FAIL;
            message.setAttribute("is_delete_friend_call", true);
            message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                    + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
        }
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(userId);
        message.setAttribute("nk", userNickname);
        message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
        message.setAttribute("sx", userEntry.getSex().intValue());
        message.setAttribute("cn", companyName);
        message.setAttribute("cp", userTitle);
        // 把messgage加到conversation中
        conversation.addMessage(message);
        messageAdapter.refreshAll();
    }

    private void sendFile(Uri uri) {
        String filePath = null;

        // content URIs are resolved through _data, file URIs use their path; any other scheme
        // leaves the path null, which ends in the not-found toast.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] filePathColumn = {"_data"};

            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            activity.showToastMessage(getResources().getString(R.string.File_does_not_exist));
            return;
        }
        // Files over 10 * 1024 * 1024 = 10485760 bytes are refused with a toast.
        if (file.length() > 10 * 1024 * 1024) {
            activity.showToastMessage(getResources().getString(R.string.The_file_is_not_greater_than_10_m));
            return;
        }

        // 创建一个文件消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        // 如果是群聊，设置chattype,默认是单聊
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            if (group == null)
                message.status = EMMessage.Status.FAIL;
            message.setAttribute("user_type", userType);
        } else if (!hisFriend || !myFriend) {
            message.status = EMMessage.Status.FAIL;
            message.setAttribute("is_delete_friend_call", true);
            message.setAttribute("delete_friend_text", getArguments().getString("chatName")
                    + "开启了好友验证，你还不是他（她）好友。请先发送好友验证请求，对方验证通过后，才能聊天。");
        }
        message.setReceipt(userId);
        // add message body
        NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
        message.addBody(body);
        message.setAttribute("nk", userNickname);
        message.setAttribute("ap", StringUtils.toLocalPath(userEntry.getAvatarPath()));
        message.setAttribute("sx", userEntry.getSex().intValue());
        message.setAttribute("cn", companyName);
        message.setAttribute("cp", userTitle);
        conversation.addMessage(message);
        messageAdapter.refreshAll();

    }

    /**
     * Loads older history when scrolling stops with the first row visible, no load is running and
     * hasMoreMessages is still true.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreMessages) {
                        loadingMore = true;
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        // The oldest in-memory message is the anchor: the next page is read from
                        // before it, using the group loader outside one-to-one chats.
                        EMMessage firstMessage = conversation.getAllMessages().get(0);
                        // 获取聊天记录
                        List<EMMessage> messages;
                        try {
                            if (chatType == 1)
                                messages = conversation.loadMoreMsgFromDB(firstMessage.getMsgId(), pageSize);
                            else
                                messages = conversation.loadMoreGroupMsgFromDB(firstMessage.getMsgId(), pageSize);
                        } catch (Exception e1) {
                            loadMoreProgress.setVisibility(View.GONE);
                            return;
                        }
                        // 延迟300ms后刷新消息列表
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        // The view is kept at the last newly loaded row, for example position 19
                        // for a page of 20. A page shorter than pageSize, or an empty one, means
                        // the start of history was reached and stops further loads.
                        if (messages.size() != 0) {
                            if (messages.size() > 0) {
                                messageAdapter.refreshPosition(messages.size() - 1);
                            }
                            if (messages.size() != pageSize) {
                                hasMoreMessages = false;
                            }
                        } else {
                            hasMoreMessages = false;
                        }
                        loadMoreProgress.setVisibility(View.GONE);
                        loadingMore = false;
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

    /**
     * Page size for every history load; the initial preload and scroll paging both use it.
     */
    private final int pageSize = 20;
    /**
     * Cleared once a load returns fewer than pageSize messages, after which scrolling to the top
     * loads nothing.
     */
    private boolean hasMoreMessages = true;

    /**
     * 转发消息
     *
     * @param forward_msg_id
     */
    protected void forwardMessage(String forward_msg_id) {
        // Only text and image messages are re-sent; other types are ignored. An image whose full
        // file is missing is sent from its thumbnail path instead.
        EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
            case TXT:
                sendTextMessage(((TextMessageBody) forward_msg.getBody()).getMessage());
                break;
            case IMAGE:
                String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
                if (filePath != null) {
                    // 不存在大图发送缩略图
                    sendImageMessage(!new File(filePath).exists() ? ChatImageUtils.getThumbnailPath(filePath) : filePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按住说话listener
     */
    class PressToSpeakListen implements View.OnTouchListener {
        /**
         * Down starts recording, move switches the hint to release-to-cancel while the finger is
         * above the button (y below 0), up sends or discards, and any other action, such as a
         * cancel, discards the recording.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs external storage; without it the press is refused.
                    if (!MyApplication.isSdcardExist()) {
                        activity.showToastMessage(getResources().getString(R.string.Send_voice_need_sdcard_support));
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Any voice message that is playing is stopped first so playback is not
                        // recorded.
                        if (VoicePlayClickListener.isPlaying) {
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, userId, activity);
                    } catch (Exception e) {
                        // If starting fails, everything acquired so far is undone: pressed state,
                        // wake lock, partial recording and overlay.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        activity.showToastMessage(getString(R.string.recoding_fail));
                        return false;
                    }

                    // Returning true claims the gesture so the move and up events reach this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the button's top edge discards the recording instead of
                    // sending it.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // A positive length sends the voice message; -1011 leads to the
                            // no-permission toast and any other non-positive value to the
                            // too-short toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(userId), Integer.toString(length), false);
                            } else if (length == -1011) {
                                activity.showToastMessage(getResources().getString(R.string.Recording_without_permission));
                            } else {
                                activity.showToastMessage(getResources().getString(R.string.The_recording_time_is_too_short));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showToastMessage(getResources().getString(R.string.send_failure_please));
                        }

                    }
                    return true;
                default:
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }

    }

    public void markMessageFailed(int position) {
        // Records the position in the shared static, then marks that conversation message FAIL
        // under the same rules the send methods use, and refreshes that row.
        selectedMessagePosition = position;
        EMMessage message = conversation.getMessage(selectedMessagePosition);
        if (chatType == 2) {
            if (group == null)
                message.status = EMMessage.Status.FAIL;
        } else if (!hisFriend || !myFriend) {
            message.status = EMMessage.Status.FAIL;
        }
        messageAdapter.refreshPosition(selectedMessagePosition);

    }

    /**
     * 黑名单
     *
     * @param username
     */
    private void addToBlacklist(final String username) {
        // The progress dialog cannot be dismissed by touching outside; it is dismissed on the UI
        // thread after the blacklist call succeeds or throws.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(getString(R.string.Is_moved_into_blacklist));
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {

            public void run() {
                try {
                    //加入到黑名单
                    EMContactManager.getInstance().addUserToBlackList(username, false);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            activity.showToastMessage(getString(R.string.Move_into_blacklist_success));
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            activity.showToastMessage(getString(R.string.Move_into_blacklist_failure));
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 刷新消息列表
     */
    public void refreshMessages() {
        // Posts to the UI thread, so it can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refreshAll();
            }
        });
    }

    /**
     * 刷新消息状态列表
     */
    private void refreshMessageStatus() {
        // Uses the adapter's scheduled refresh instead of a full rebuild, for delivery and read
        // receipts where only statuses change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.scheduleRefresh();
            }
        });
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Group messages are matched by their recipient (the group id) and others by their sender;
        // events for other conversations are ignored.
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                EMMessage newMessage = (EMMessage) event.getData();
                // 获取到消息
                String from = newMessage.getChatType() == EMMessage.ChatType.GroupChat ? newMessage.getTo() : newMessage.getFrom();
                String username = from;

                if (username.equals(userId)) {
                    // Only received one-to-one messages from a friend trigger the background check
                    // of the friend's stored profile.
                    if (newMessage.direct == EMMessage.Direct.RECEIVE && hisFriend && myFriend && chatType == 1) {
                        new Thread(new UpdateFriendRunnable(newMessage)).start();
                    }
                    refreshMessages();
                    // A message carrying a non-empty data attribute switches both friendship flags
                    // back on, so later messages are no longer created as FAIL.
                    String attr = newMessage.getStringAttribute("data", "");
                    if (attr.length() > 0) {
                        hisFriend = true;
                        myFriend = true;
                    }
                }
                break;
            case EventDeliveryAck: // 发送送达回执
                EMMessage ackMessage = (EMMessage) event.getData();
                refreshMessageStatus();
                break;
            case EventReadAck:
                EMMessage readAckMessage = (EMMessage) event.getData();
                refreshMessageStatus();
                break;
            case EventOfflineMessage:
                refreshMessageStatus();
                break;
            default:
                break;
        }

    }

    /**
     * Compares the avatar, sex and nickname carried by a received message with the values this
     * chat opened with. If any differs, the matching stored friend is updated and saved, and the
     * adapter's avatar and sex and the activity title are updated on the UI thread; otherwise
     * nothing changes.
     */
    class UpdateFriendRunnable implements Runnable {
        private EMMessage message;

        public UpdateFriendRunnable(EMMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            final String avatarPath = message.getStringAttribute("ap", "");
            final Integer sex = message.getIntAttribute("sx", 0);
            final String nickname = message.getStringAttribute("nk", "");
            // getString("chatName") is dereferenced here, so one-to-one chats that receive
            // messages need the chatName argument.
            if (!StringUtils.toLocalPath(avatarPath).equals(StringUtils.toLocalPath(chatAvatarPath)) || sex != ChatFragment.this.sex || !getArguments().getString("chatName").equals(nickname)) {
                FriendModel friendModel = new FriendModel(MyApplication.applicationContext);
                List<FriendEntry> friendList = friendModel.getFriendList();
                for (FriendEntry friend : friendList) {
                    if (String.valueOf(friend.getFriendId()).equals(userId)) {
                        friend.setAvatarPath(avatarPath);
                        friend.setFriend_sex(sex);
                        friend.setFriendName(nickname);
                        friendModel.saveFriend(friend);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.chatMode = sex;
                                messageAdapter.currentAvatar = avatarPath;
                                if (activity instanceof PrivateChatActivity)
                                    ((PrivateChatActivity) activity).setTitle(nickname);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    private void registerListeners() {
        // Only new-message, delivery-ack and read-ack events are requested from the SDK.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
        // One-to-one chats listen for friend broadcasts and group chats for group removal;
        // onDestroy unregisters the same one using the same chatType test.
        if (chatType == 1) {
            registerFriendReceiver();
        } else {
            groupListener = new GroupListener();
            EMGroupManager.getInstance().addGroupChangeListener(groupListener);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.huimai.app.REFRRESH_CHAT_LIST");
        intentFilter.addAction("im.huimai.app.LUCK_DRAW");
        // Both chat types register this receiver, which handles the lucky-draw action and the
        // chat-list refresh action.
        activity.registerReceiver(luckDrawReceiver, intentFilter);
    }

    private void registerFriendReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.huimai.app.ACTION_DELETE_FRIEND");
        intentFilter.addAction("im.huimai.app.AGREE_FRIEND_REQUEST");
        activity.registerReceiver(friendChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        // On leaving, the unread count is cleared and both broadcasts are sent so other screens
        // refresh the chat count and the chat list.
        ChatModel chatModel = new ChatModel(activity);
        chatModel.clearUnReadCount(userId);

        Intent[] broadcasts = new Intent[] {
                new Intent("im.huimai.app.REFRRESH_CHAT_NUM"),
                new Intent("im.huimai.app.REFRRESH_CHAT_LIST")
        };

        for (int n = 0; n < broadcasts.length; n++) {
            activity.sendBroadcast(broadcasts[n]);
        }

        EMChatManager.getInstance().unregisterEventListener(this);
        if (chatType == 1) {
            activity.unregisterReceiver(friendChangeReceiver);
        } else {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        activity.unregisterReceiver(luckDrawReceiver);
        // getActivity() is used here rather than the activity field, and the keyboard is hidden
        // from the input field's window.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ANALYTICS_PAGE_NAME);
        // Leaving the screen releases the recording wake lock, stops voice playback and discards
        // an unfinished recording; exceptions from the recorder are ignored.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ANALYTICS_PAGE_NAME);
    }

    /**
     * Both callbacks run their work on the UI thread and act only when the removed or destroyed
     * group is this chat's group, showing a toast and closing the screen with a slide-out
     * animation.
     */
    class GroupListener extends GroupReomveListener {

        @Override
        public void onUserRemoved(final String groupId, final String groupName) {
            final String st13 = getResources().getString(R.string.you_are_group);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userId.equals(groupId)) {
                        activity.showToastMessage(st13);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(final String groupId, final String groupName) {
            // 群聊被解散
            // 如果当前的聊天对象和被解散的群一致 退出界面
            final String st14 = getResources().getString(R.string.the_current_group);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userId.equals(groupId)) {
                        activity.showToastMessage(st14);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            });
        }

    }

    private BroadcastReceiver friendChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the friend list and takes both flags from the entry whose id matches userId,
            // where 1 means true; with no match the flags keep their values.
            FriendModel friendModel = new FriendModel(context);
            List<FriendEntry> friends = friendModel.getFriendList();
            for (FriendEntry friendEntry : friends) {
                if (String.valueOf(friendEntry.getFriendId()).equals(userId)) {
                    hisFriend = friendEntry.getIsHisFriend() == 1;
                    myFriend = friendEntry.getIsMyFriend() == 1;
                    break;
                }
            }
        }
    };

    private BroadcastReceiver luckDrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LUCK_DRAW broadcasts for another conference are ignored; every other action
            // registered for this receiver, the chat-list refresh, rebuilds the message list.
            if (intent.getAction().equals("im.huimai.app.LUCK_DRAW")) {
                interactionEntry = (InteractionEntry) intent.getSerializableExtra("entry");
                if (interactionEntry.getConfId().equals(confId)) {
                    int flag = intent.getIntExtra("type", 0);
                    int i = intent.getIntExtra("time", 0);
                    // Type 3 shows the top banner with the time formatted by
                    // DateUtils.formatDuration; the interaction itself is hidden.
                    if (flag == 3) {
                        interactionTopLayout.setVisibility(View.VISIBLE);
                        interactionLayout.setVisibility(View.GONE);
                        String s = DateUtils.formatDuration(i);
                        timeRemainingTopText.setText(s);
                    } else if (flag == 4) {
                        i = -i;
                        interactionTopLayout.setVisibility(View.GONE);
                        timeRemainingText.setText(String.valueOf(60 - i));
                        if (i <= 1) {
                            showInteractionDialog();
                        } else if (i == 60) {
                            interactionLayout.setVisibility(View.GONE);
                            if (interactionDialog != null && interactionDialog.isShowing()) {
                                interactionDialog.cancel();
                            }
                            interactionLayout.setVisibility(View.GONE);
                        } else if (interactionDialog != null) {
                            if (!interactionDialog.isShowing()) {
                                interactionLayout.setVisibility(View.VISIBLE);
                            } else {
                                timeRemainingDialogText.setText(String.valueOf(60 - i));
                                interactionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            interactionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                messageAdapter.refreshAll();
            }
        }
    };

    final void showInteractionDialog() {
        // Builds a new dialog only when none is showing, so repeated broadcasts do not stack
        // dialogs; it cannot be dismissed with the back key.
        if (interactionDialog == null || !interactionDialog.isShowing()) {
            interactionDialog = new AlertDialog.Builder(activity).create();
            interactionDialog.show();
            interactionDialog.setContentView(R.layout.dialog_interaction);
            interactionDialog.setCancelable(false);

            // Assigned here and read by luckDrawReceiver to update the countdown while the dialog
            // is showing.
            timeRemainingDialogText = (TextView) interactionDialog.findViewById(R.id.tv_time_remaining_dialog);
            ImageView closeButton = (ImageView) interactionDialog.findViewById(R.id.iv_close);
            Button startButton = (Button) interactionDialog.findViewById(R.id.btn_start);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog leaves the smaller interaction layout visible so the
                    // activity can still be opened from the chat.
                    interactionDialog.cancel();
                    interactionLayout.setVisibility(View.VISIBLE);
                }
            });

            // Start opens the entry's link in the web view and then closes the dialog, leaving the
            // interaction layout visible.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionEntry != null) {
                        Bundle extras = new Bundle();
                        extras.putString("title", "活动");
                        extras.putString("url", interactionEntry.getLink());
                        extras.putInt("type", WebViewActivity.Type.VOTE.getCode());
                        openActivityWithExtras(WebViewActivity.class, extras);
                        interactionDialog.cancel();
                        interactionLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    //判断是不是群成员
    private class IsMyGroup extends AsyncTask<String, Integer, EMGroup> {

        /**
         * Fetches the group from the server by this chat's id; an EaseMobException leaves the
         * result null.
         */
        @Override
        protected EMGroup doInBackground(String... params) {
            EMGroup group = null;
            try {
                group = EMGroupManager.getInstance().getGroupFromServer(userId);
            } catch (EaseMobException e) {

            }
            return group;
        }

        @Override
        protected void onPostExecute(EMGroup emGroup) {
            // Stores the result; a null result keeps group null, so group messages stay FAIL.
            group = emGroup;
            super.onPostExecute(emGroup);
        }
    }

}
