/*
 * Lets the user edit a personal signature. onCreate wires the editor and the save area, registers
 * load and upload callbacks on one NewUserModel, then loads the stored user so the editor starts
 * with the current signature. Every edit refreshes a character counter. Tapping the save area
 * uploads a non-empty signature with a progress dialog shown. Success closes the screen; failure
 * shows the error and dismisses the dialog. Both callbacks ignore results once the activity is
 * finishing.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.StringUtils;

/**
 * 个性签名
 */
public class SingnatrueActivity extends BaseFragmentActivity implements TextWatcher {
    private final static String pageTitle = "个性签名";
    EditText signatrueEdit;
    private TextView signatrueTextLength;
    /**
     * Shared with SaveSignatureClickListener, which calls uploadSignature on it. It is created in
     * onCreate, before any tap can reach the listener.
     */
    NewUserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signatrue);
        setTitleBar("我的个性签名");
        initViews();
        // Makes the save label visible and attaches the save listener to the rl_edit view.
        initIntentFilter();
        userModel = new NewUserModel(this);
        userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new MyGetUserInfoCallBack());
        userModel.registerCallback(NewUserModel.UploadSignatrueCallBack.class, new MyUploadSignatrueCallBack());
        // Reads the user with QueryType.FROM_LOCATION; MyGetUserInfoCallBack then puts the stored
        // signature into the editor.
        userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
    }

    private void initIntentFilter() {
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_edit).setOnClickListener(new SaveSignatureClickListener(this));
    }

    private void initViews() {
        signatrueEdit = (EditText) findViewById(R.id.signatrue_edit);
        signatrueTextLength = (TextView) findViewById(R.id.signatrue_text_length);
        signatrueEdit.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length followed by 字, e.g. "12字" for a 12-character text. The counter
        // turns red only at exactly 100 characters and is gray otherwise, so 99 shows gray and 100
        // shows red.
        signatrueTextLength.setText(signatrueEdit.getText().toString().length() + "字");
        if (signatrueEdit.getText().toString().length() == 100) {
            signatrueTextLength.setTextColor(getResources().getColor(R.color.red));
        } else {
            signatrueTextLength.setTextColor(getResources().getColor(R.color.gray_color));
        }
    }

    private class MyGetUserInfoCallBack implements NewUserModel.GetUserInfoCallBack {

        @Override
        public void onSuccess(UserEntry user) {
            // Results that arrive after the activity has started finishing are dropped, because
            // its views are no longer shown.
            if (isFinishing()) {
                return;
            }
            // setText fires afterTextChanged, so the counter also reflects the loaded signature.
            signatrueEdit.setText(user.getSignatrue());
        }

        @Override
        public void onFailure(String error) {
            if (isFinishing()) {
                return;
            }
            showToastMessage(error);
            dismissProgressDialog();
        }
    }

    private class MyUploadSignatrueCallBack implements NewUserModel.UploadSignatrueCallBack {

        @Override
        public void onSuccess() {
            if (isFinishing()) {
                return;
            }
            // The upload succeeded, so the editor closes with the right-slide transition.
            finish();
            pushRightTransition();
        }

        @Override
        public void onFailure(String error) {
            if (isFinishing()) {
                return;
            }
            showToastMessage(error);
            dismissProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(pageTitle);
    }

    static class SaveSignatureClickListener implements View.OnClickListener {
        final SingnatrueActivity activity;

        SaveSignatureClickListener(SingnatrueActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            String signatrue = activity.signatrueEdit.getText().toString();

            // StringUtils.isValidString decides whether the text counts as non-empty. Only text it
            // accepts is uploaded; otherwise a toast asks for a signature and no request is made.
            if (StringUtils.isValidString(signatrue)) {
                activity.showProgressDialog();
                activity.userModel.uploadSignature(signatrue);
            } else {
                activity.showToastMessage("个性签名不能为空");
            }
        }
    }
}
