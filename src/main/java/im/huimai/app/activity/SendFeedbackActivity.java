/*
 * Collects a feedback text and submits it. onCreate prefills the field from the "feedback" extra
 * and keeps a character counter through its TextWatcher. send trims and checks the text, shows a
 * progress dialog and calls submitFeedback on a fresh FeedbackModel with this activity as
 * callback. Success thanks the user and closes; failure keeps the text for another try.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.huimai.app.R;
import im.huimai.app.model.FeedbackModel;
import im.huimai.app.util.StringUtils;

/**
 * Writes one feedback text and sends it with FeedbackModel.submitFeedback. A quick option chosen
 * on FeedbackActivity arrives as the "feedback" extra and prefills the text.
 */
public class SendFeedbackActivity extends BaseFragmentActivity implements TextWatcher,
        FeedbackModel.OnFeedbackCallback {

    private EditText edt_note;
    private TextView tv_text_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
        setTitleBar("意见反馈");
        edt_note = (EditText) findViewById(R.id.edt_note);
        tv_text_number = (TextView) findViewById(R.id.tv_text_number);
        // The watcher is added before setText, so the prefilled text already updates the counter.
        edt_note.addTextChangedListener(this);
        String feedback = getIntent().getStringExtra("feedback");
        edt_note.setText(feedback == null ? "" : feedback);
        // Puts the cursor after the prefilled text.
        edt_note.setSelection(edt_note.length());
        findViewById(R.id.tv_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed first, so leading and trailing spaces are neither sent nor seen by the validity
        // check.
        String content = edt_note.getText().toString().trim();
        if (!StringUtils.isValidString(content)) {
            showToastMessage(getString(R.string.please_enter_your_feedback));
            return;
        }
        showProgressDialog();
        // A new model for each send; registering this activity routes both outcomes to
        // onFeedbackSuccess and onFeedbackFailure.
        FeedbackModel model = new FeedbackModel();
        model.registerCallback(FeedbackModel.OnFeedbackCallback.class, this);
        model.submitFeedback(content);
    }

    @Override
    public void onFeedbackSuccess() {
        dismissProgressDialog();
        showToastMessage("感谢您的反馈");
        finish();
        pushRightTransition();
    }

    @Override
    public void onFeedbackFailure() {
        dismissProgressDialog();
        showToastMessage("反馈发送失败，请稍后再试");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the untrimmed text, spaces included, e.g. "你好" shows "2字".
        tv_text_number.setText(s.length() + "字");
    }
}
