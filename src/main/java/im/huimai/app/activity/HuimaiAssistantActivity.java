/*
 * Shows the profile of the app's assistant account, with the avatar of the friend entry it was
 * opened from. onCreate binds the views, starts an asynchronous SocialModel request whose callback
 * fills the name, signature, introduction and contact fields, and reads the FriendEntry from the
 * "entry" extra. Tapping the phone number offers to open the dialer with it. Tapping the bottom
 * bar opens a private chat with that friend.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huimai.app.R;
import im.huimai.app.model.SocialModel;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.HuimaiAssistantEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.PicassoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HuimaiAssistantActivity extends BaseFragmentActivity {
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_position)
    TextView tv_position;
    @Bind(R.id.tv_introduce)
    TextView tv_introduce;
    @Bind(R.id.tv_contact_name)
    TextView tv_contact_name;
    @Bind(R.id.iv_head)
    SelectableRoundedImageView iv_head;
    /**
     * Set in onCreate from the "entry" extra; sendMessage reads its id, sex, avatar and name for
     * the chat screen.
     */
    private FriendEntry friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huimai_assistant);
        // Binding has to come before loadAssistantInfo, because the callback writes into the bound
        // text views.
        ButterKnife.bind(this);
        setTitleBar("详细资料");
        loadAssistantInfo();
        friend = (FriendEntry) getIntent().getExtras().get("entry");
        PicassoUtil.loadHeadImage(this, friend.getAvatarPath(), iv_head);
    }

    /**
     * A tap on the number opens the dial choice dialog built in initIntentFilter.
     */
    @OnClick(R.id.tv_phone) public void phone() {
        initIntentFilter();
    }

    private void loadAssistantInfo() {
        // The progress dialog is closed in both callback branches, including when the entry is
        // null.
        showProgressDialog();
        SocialModel model = new SocialModel();
        model.registerCallback(SocialModel.OnGetHuimaiInfoCallback.class, new SocialModel.OnGetHuimaiInfoCallback() {
            @Override
            public void onSuccess(HuimaiAssistantEntry entry) {
                if (entry != null) {
                    tv_name.setText(entry.getName());
                    tv_position.setText(entry.getSignature());
                    tv_introduce.setText(entry.getIntroduce());
                    // Only the first element of the contact list is read, and it is treated as a
                    // map from contact name to phone number.
                    HashMap contact = (HashMap) entry.getContact().get(0);
                    // Each entry overwrites both text views, so with several entries the last one
                    // the map returns is shown.
                    for (Map.Entry map : (Set<Map.Entry>) contact.entrySet()) {
                        Object key = map.getKey();
                        Object value = map.getValue();
                        tv_contact_name.setText(key.toString());
                        tv_phone.setText(value.toString());
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
            }
        });
        model.getHuimaiInfo();
    }

    /**
     * Despite its name, it registers no filter: it shows a two-item dialog where item 0 dials and
     * item 1 only closes.
     */
    public void initIntentFilter() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setItems(new String[]{"拨号", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    // ACTION_DIAL opens the dialer with the shown number filled in
                                    // and lets the user place the call.
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL, Uri
                                            .parse("tel:"
                                                    + tv_phone
                                                    .getText().toString()));
                                    // Sets FLAG_ACTIVITY_NEW_TASK, so the dialer is started in a
                                    // new task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }).create();
        alertDialog.show();
    }

    @OnClick(R.id.ll_bottom) public void sendMessage() {
        // Opens the chat with this friend, passing both friendship flags as true and user type 1
        // in the extras.
        Intent intent = new Intent(this, PrivateChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(friend.getFriendId()));
        bundle.putInt("sex", friend.getFriend_sex());
        bundle.putString("chatAvatarPath",
                friend.getAvatarPath());
        bundle.putBoolean("isMyFriend", true);
        bundle.putBoolean("isHisFriend", true);
        bundle.putString("chatName", friend.getFriendName());
        bundle.putInt("userType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

}
