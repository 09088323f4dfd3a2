/*
 * Hosts a ChatFragment for one conversation, built from the launching intent's extras, with a
 * title bar whose back button closes the page and whose add button opens a PopMenu. The userId
 * extra identifies the conversation: it is read in onCreate, used by the delete-records item to
 * clear the conversation and its unread count, and compared in onNewIntent so only one chat page
 * stays open. Without extras the page closes at once.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.fragment.ChatFragment;
import im.huimai.app.model.ChatModel;
import im.huimai.app.ui.CommonDialog;
import im.huimai.app.ui.PopMenu;

public class PrivateChatActivity extends BaseFragmentActivity {
    /**
     * Id of the other party; it keys the chat SDK conversation and the unread count in ChatModel.
     */
    String userId;

    private TextView backView;
    private TextView titleView;
    ImageView editImage;
    ChatFragment chatFragment;
    PopMenu popMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no conversation to show, so the page closes before any view or
        // fragment is set up.
        if (bundle == null) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            userId = bundle.getString("userId");
            initIntentFilter();
            initChatFragment();
        }
    }

    private void initIntentFilter() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setText("会脉");
        editImage = (ImageView) findViewById(R.id.iv_edit);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is the chatName extra, shown as given.
        titleView.setText(getIntent().getStringExtra("chatName"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from hiding the keyboard is ignored, so the back button always
                // closes the page.
                try {
                    chatFragment.hideKeyboard();
                } catch (Exception e) {
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        editImage.setImageResource(R.drawable.btn_add);
        editImage.setVisibility(View.VISIBLE);
        // chatType defaults to 1, and only type 1 gets the delete-records item.
        int chatType = getIntent().getExtras().getInt("chatType", 1);
        popMenu = new PopMenu(this);
        if (chatType == 1) {
            popMenu.addItem(R.drawable.delete, "删除记录", new PopMenu.ItemOnClickListener() {
                @Override
                public void onItemClick() {
                    showCommonDialog(null, "确认要删除该聊天记录？", CommonDialog.TYPE_CONFIRM, null, new CommonDialog.EnterListener() {

                        @Override
                        public void onEnter(CommonDialog dialog) {
                            // Clears the SDK conversation first, then resets the unread count,
                            // then makes the fragment redraw the now empty list.
                            EMChatManager.getInstance().clearConversation(userId);
                            new ChatModel(PrivateChatActivity.this).clearUnReadCount(userId);
                            chatFragment.refreshMessages();
                            dialog.cancel();
                        }
                    });
                    // The menu closes as soon as the confirm dialog is shown.
                    popMenu.cancel();
                }
            });
        }
        findViewById(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden before the menu is shown under the add icon.
                chatFragment.hideKeyboard();
                popMenu.show(editImage);
            }
        });

    }

    private void initChatFragment() {
        chatFragment = ChatFragment.newInstance(getIntent().getExtras());
        // Both friendship flags default to true when the extras are absent.
        chatFragment.setMyFriend(getIntent().getBooleanExtra("isMyFriend", true));
        chatFragment.setHisFriend(getIntent().getBooleanExtra("isHisFriend", true));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, chatFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 与其他用户聊天时重新打开页面，保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // The same conversation is delivered normally; a different userId closes this page and
        // starts a new one with the new intent.
        if (userId.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }

}
