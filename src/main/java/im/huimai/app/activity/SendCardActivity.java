/*
 * Screen that sends the signed-in user's business card, with an editable message, to the user
 * whose id arrives in the launching intent. onCreate binds views, fills the card preview and a
 * default greeting from the locally stored user info, then shows the soft keyboard. Pressing send
 * locks the button and hands the id and message text to CardModel. Its callback either closes the
 * screen or unlocks the button for a retry.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.WindowUtils;

/**
 * 发送名片
 */
public class SendCardActivity extends BaseFragmentActivity {

    /**
     * Recipient id, read from the "user_id" extra; getLong yields 0 when that key is missing.
     */
    private long userId;

    @Bind(R.id.edt_message)
    EditText edt_message;

    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;
    @Bind(R.id.tv_company)
    TextView tv_company;
    @Bind(R.id.tv_position)
    TextView tv_position;
    @Bind(R.id.tv_mobile)
    TextView tv_mobile;
    @Bind(R.id.btn_send_card)
    Button btn_send_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);

        // Must follow setContentView, because binding looks the views up in the content just set,
        // and must precede initIntentFilter, which writes to the bound fields.
        ButterKnife.bind(SendCardActivity.this);

        setTitleBar("发送名片");

        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null otherwise, and this call
        // would throw.
        userId = bundle.getLong("user_id");

        initIntentFilter();

        WindowUtils.showSoftInput(SendCardActivity.this);

    }

    private void initIntentFilter() {
        NewUserModel newUserModel = new NewUserModel(SendCardActivity.this);
        UserEntry userEntry = newUserModel.getLocalUserInfo();

        tv_name.setText(userEntry.getName());

        String companyName = userEntry.getCompanyName();
        // Each optional field falls back to its own placeholder string resource when isValidString
        // rejects the value.
        if (StringUtils.isValidString(companyName)) {
            tv_company.setText(companyName);
        } else {
            tv_company.setText(getResources().getText(R.string.no_company));
        }

        String title = userEntry.getTitle();
        if (StringUtils.isValidString(title)) {
            tv_position.setText(title);
        } else {
            tv_position.setText(getResources().getText(R.string.no_title));
        }

        String tel = userEntry.getTel();
        if (StringUtils.isValidString(tel)) {
            tv_mobile.setText(tel);
        } else {
            tv_mobile.setText(getResources().getText(R.string.no_phone));
        }

        // Without an avatar path the layout's own image stays; with one, default_head shows while
        // loading and again if the load fails.
        if (userEntry.getAvatarPath() != null) {
            String avatarUrl = Constant.deviceId + StringUtils.getThumbnailPath100(userEntry.getAvatarPath());
            Picasso.with(SendCardActivity.this).load(avatarUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_avatar);
        }

        if (StringUtils.isValidString(userEntry.getCompanyName())) {
            // The greeting reads "我是" + company + "的" + title + name; without a valid company the
            // company part is dropped.
            edt_message.setText("你好，这是我的名片，我是" + userEntry.getCompanyName() + "的" + userEntry.getTitle() + userEntry.getName());
        } else {
            edt_message.setText("你好，这是我的名片，我是" + userEntry.getTitle() + userEntry.getName());
        }

    }

    @OnClick(R.id.btn_send_card)
    public void sendCard() {
        // Disabling the button keeps a second send from starting while one is pending; only
        // onSendFailed enables it again.
        btn_send_card.setClickable(false);
        btn_send_card.setText("名片发送中...");
        final CardModel cardModel = new CardModel(SendCardActivity.this);
        cardModel.registerCallback(CardModel.SendCardCallback.class, new CardModel.SendCardCallback() {

            @Override
            public void onSent() {
                showToastMessage("发送成功");
                finish();
                pushRightTransition();
            }

            @Override
            public void onSendFailed() {
                btn_send_card.setClickable(true);
                btn_send_card.setText("发送名片");
                showToastMessage("发送失败，请重试");
            }
        });
        // The callback is registered before the request starts, so it is in place when the result
        // arrives.
        cardModel.sendCard(userId, edt_message.getText().toString());
    }

    @OnClick(R.id.iv_delete)
    @SuppressWarnings("unused")
    public void clearEdit() {
        // Clears only the message text; the card preview fields stay as filled in onCreate.
        edt_message.setText("");
    }
}
