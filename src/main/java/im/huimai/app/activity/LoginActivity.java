/*
 * Signs a user in with a phone number and SMS code, or with a WeChat authorization code, then
 * syncs data and logs into the EaseMob chat service before moving to the next screen. Button
 * clicks call NewUserModel, and its results come back through MySmsSendCodeCallBack and
 * MyLoginCallBack. A successful login stores loginInfo and starts SynchronousService; syncReceiver
 * catches the service's result broadcast and on success calls loginChat. chatLoggedIn records
 * whether that final step finished, and onDestroy logs the model out if it did not. The
 * non-cancelable progress dialog stays up across these steps and is dismissed when a step fails or
 * when chat login succeeds.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.login.WeiXinHelper;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.system.service.SynchronousService;
import im.huimai.app.ui.TimeButton;
import im.huimai.app.util.RegexValidationUtils;
import im.huimai.app.util.StringUtils;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText codeEdit;
    private Button loginButton;
    private Button weixinButton;
    private TimeButton sendCodeButton;
    /**
     * Shared by every flow on this screen. Callbacks are registered once in onCreate, and each
     * request's result comes back through them by callback type.
     */
    NewUserModel userModel;
    /**
     * Set in MyLoginCallBack.onSuccess before the sync service starts. syncReceiver and loginChat
     * read it, so it must be set before the sync broadcast arrives.
     */
    LoginInfoEntry loginInfo;
    /**
     * Becomes true only after chat login and the loading that follows it succeed. While it is
     * false, onDestroy logs the model out, so leaving mid-flow undoes the model login.
     */
    boolean chatLoggedIn;

    private static final String PAGE_NAME = "登录";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        isActive = true;
        setContentView(R.layout.activity_login);
        // Despite its name, this finds the views and wires the text and click listeners, so it
        // must run after setContentView.
        initIntentFilter();
        userModel = new NewUserModel(this);
        userModel.registerCallback(NewUserModel.SmsSendCodeCallBack.class, new MySmsSendCodeCallBack());
        userModel.registerCallback(NewUserModel.LoginCallBack.class, new MyLoginCallBack());
        // Listens for WeChat result broadcasts for the whole life of the activity and is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.WECHAT_LOGIN_SUCCESS");
        filter.addAction("im.huimai.app.WECHAT_LOGIN_FAILED");
        registerReceiver(wechatLoginReceiver,filter);

        chatLoggedIn = false;
    }

    /**
     * 监听文本框内容变化
     *
     */
    private class MyTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Both fields are read on every edit of either field. Example: a valid mobile with the
            // code field cleared disables the button again.
            String mobile = mobileEdit.getText().toString();
            String smsCode = codeEdit.getText().toString();
            if (RegexValidationUtils.isMobileNumber(mobile) && StringUtils.isValidString(smsCode)) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initIntentFilter() {
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        codeEdit = (EditText) findViewById(R.id.et_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        weixinButton = (Button) findViewById(R.id.btn_weixin);
        sendCodeButton = (TimeButton) findViewById(R.id.btn_send);
        // Countdown length of 30000 ms, that is 30 seconds, used by startCountdown after a
        // successful send.
        sendCodeButton.setCountdownTime(30000L);

        // These are separate watcher instances, but each one reads both fields, so an edit in
        // either field re-evaluates the login button.
        mobileEdit.addTextChangedListener(new MyTextChangeListener());
        codeEdit.addTextChangedListener(new MyTextChangeListener());
        loginButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String mobile = mobileEdit.getText().toString();
                // Checked here because the send button is not gated by the text watcher.
                if (!RegexValidationUtils.isMobileNumber(mobile)) {
                    showToastMessage("请输入正确的手机号码！");
                    return;
                }
                userModel.sendSmsCode(NewUserModel.SmsSendType.login, mobile);
                // Temporary label, replaced when MySmsSendCodeCallBack starts the countdown or
                // sets the resend label.
                sendCodeButton.setText("发送中..");
                break;
            case R.id.btn_login:
                mobile = mobileEdit.getText().toString();
                String smsCode = codeEdit.getText().toString();
                // Non-cancelable so the user cannot break the login, sync and chat-login chain.
                // Later steps dismiss it.
                showProgressDialogNotCancelable();
                userModel.login(mobile, smsCode);
                break;
            case R.id.btn_weixin:
                // The authorization result arrives asynchronously through wechatLoginReceiver, not
                // here.
                WeiXinHelper weiXinHelper = new WeiXinHelper(this);
                weiXinHelper.sendAuthRequest();
                break;
            default:
                break;
        }
    }

    private class MyLoginCallBack implements NewUserModel.LoginCallBack {

        @Override
        public void onSuccess(LoginInfoEntry entry) {
            // Skips all work if the activity is already finishing, because the result can arrive
            // after the user has left.
            if (!isFinishing()) {
                // Registered before the service starts so its result broadcast is not missed.
                // syncReceiver unregisters itself on the first result.
                IntentFilter filter = new IntentFilter();
                filter.addAction("im.huimai.app.SYNCHRONOUS_SERVICE");
                registerReceiver(syncReceiver, filter);

                loginInfo = entry;
                Intent intent = new Intent(LoginActivity.this,SynchronousService.class);
                // Requests a full sync. syncReceiver continues the chain when the service
                // broadcasts its outcome.
                intent.putExtra("type", SynchronousService.IntentType.ALL.getValue());
                startService(intent);
                setProgressText("同步数据中..");
            }
        }

        @Override
        public void onFailure(String message) {
            if (!isFinishing()) {
                dismissProgressDialog();
                showToastMessage(message);
            }
        }

    }

    private class MySmsSendCodeCallBack implements NewUserModel.SmsSendCodeCallBack {

        @Override
        public void onSuccess() {
            // Starts the resend countdown only once the code was actually sent.
            if (!isFinishing()) {
                sendCodeButton.startCountdown();
            }
        }

        @Override
        public void onFailure(String message) {
            if (!isFinishing()) {
                showToastMessage(message);
                sendCodeButton.setText("重新发送");
            }
        }

    }

    private BroadcastReceiver wechatLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the success action starts a login. The authorization code from the intent extra
            // goes straight to the model.
            if(intent.getAction().equals("im.huimai.app.WECHAT_LOGIN_SUCCESS")){
                String code = intent.getStringExtra("code");
                showProgressDialogNotCancelable();
                userModel.loginByWeixin(code);
            }
        }

    };

    private void loginChat(LoginInfoEntry loginInfo) {
        // Logs into chat with the user id as the account name and the token from the login result
        // as the password.
        EMChatManager.getInstance().login(String.valueOf(loginInfo.getUserId()), loginInfo.getRongToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // If loading local groups or conversations throws, chat login counts as failed.
                // The dialog closes and the flow stops without setting chatLoggedIn, so onDestroy
                // will later log the model out.
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    dismissProgressDialog();
                    showToastMessage("聊天登录失败");
                    return;
                }
                EMChat.getInstance().setAppInited();
                // Registers a handler for the user-info lookup below so the chat nickname follows
                // the profile.
                userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new NewUserModel.GetUserInfoCallBack() {
                    @Override
                    public void onSuccess(UserEntry entry) {
                        // The name wins over the mobile, and the mobile wins over the default
                        // placeholder. Example: an empty name with a mobile set makes the mobile
                        // the nickname.
                        String nick = "陌名";
                        if (StringUtils.isValidString(entry.getMobile())) {
                            nick = entry.getMobile();
                        }
                        if (StringUtils.isValidString(entry.getName())) {
                            nick = entry.getName();
                        }
                        EMChatManager.getInstance().updateCurrentUserNick(nick);
                    }

                    @Override
                    public void onFailure(String message) {
                        EMChatManager.getInstance().updateCurrentUserNick("陌名");
                    }
                });
                userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
                // Set before navigating away so that onDestroy keeps the model login.
                chatLoggedIn = true;
                dismissProgressDialog();
                // New accounts go to UserInfoReplenishActivity and existing ones to MainActivity.
                if (LoginActivity.this.loginInfo.getIsNew()) {
                    startActivityMaybeFinish(UserInfoReplenishActivity.class, true);
                    pushLeftTransition();
                } else {
                    startActivityMaybeFinish(MainActivity.class, true);
                    pushLeftTransition();
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                // Switches to the UI thread before touching the dialog and toast. It also logs the
                // model out so that a failed chat login leaves no model session behind.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            userModel.logout();
                            dismissProgressDialog();
                            showToastMessage("登入聊天服务器失败");
                        }
                    }
                });
            }
        });
    }

    BroadcastReceiver syncReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("im.huimai.app.SYNCHRONOUS_SERVICE")){
                // Unregisters on the first result, so one sync maps to one outcome. The later
                // unregister in onDestroy is then caught.
                LoginActivity.this.unregisterReceiver(syncReceiver);
                stopService(new Intent(LoginActivity.this,SynchronousService.class));
                // A missing result code defaults to FAILURE, so a broadcast without it fails the
                // login.
                int code = intent.getIntExtra(SynchronousService.RsKey.RS_CODE.toString(),SynchronousService.RsType.FAILURE.getValue());
                if(code == SynchronousService.RsType.FAILURE.getValue()){
                    dismissProgressDialog();
                    String message = intent.getStringExtra(SynchronousService.RsKey.RS_MESSAGE.toString());
                    showToastMessage(message);
                    userModel.logout();
                }else{
                    // Sync succeeded, so the dialog stays up while chat login runs.
                    setProgressText("稍等片刻..");
                    loginChat(loginInfo);

                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("登录");;
    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown together with the activity.
        sendCodeButton.cancelCountdown();
        // 未登录聊天服务器时退出登录
        if (!chatLoggedIn) {
            userModel.logout();
        }
        // Stops any sync that is still running for this login.
        stopService(new Intent(this,SynchronousService.class));
        // unregisterReceiver throws when the receiver is not registered. That is expected for
        // syncReceiver after it removed itself, or if no login ever succeeded, so the error is
        // ignored.
        try {
            unregisterReceiver(wechatLoginReceiver);
        }catch (Exception e){
        }
        try {
            unregisterReceiver(syncReceiver);
        }catch (Exception e){
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
