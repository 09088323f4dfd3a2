/*
 * A single-field editor screen. It reads the "hint", "value", "type" and "title" extras, and
 * switches the keyboard to phone or number input for the TEL and NUM codes. Clicking the rl_edit
 * view hands the text back to the caller as an RESULT_OK result that echoes the same type code.
 * NAME entries must pass validateName before they can be saved. The soft keyboard is hidden
 * whenever the screen pauses.
 */
package im.huimai.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import im.huimai.app.R;
import im.huimai.app.util.StringUtils;

public class EditTextActivity extends BaseFragmentActivity {
    /**
     * Integer codes that callers pass in the "type" extra and that come back in the result intent;
     * getValue unboxes the stored Integer.
     */
    public static enum Type {
        NAME(10),
        POSITION(11),
        COMPANY(12),
        TEL(13),
        NUM(14);
        Integer value;

        Type(Integer value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private InputMethodManager inputMethodManager;
    EditText infoEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setTitleBar("");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        infoEditText = (EditText) findViewById(R.id.et_info);
        infoEditText.setHint(getIntent().getStringExtra("hint"));
        infoEditText.setText(getIntent().getStringExtra("value"));
        // A missing "type" extra reads as -1, which matches no code, so the default input type
        // stays; only TEL and NUM change the keyboard.
        if (getIntent().getIntExtra("type", -1) == Type.TEL.getValue()) {
            infoEditText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        } else if (getIntent().getIntExtra("type", -1) == Type.NUM.getValue()) {
            infoEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        }
        setTitleBar(getIntent().getStringExtra("title"));
        initIntentFilter();
    }

    private void initIntentFilter() {
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");

        // The save action is wired to the rl_edit view; tv_save is only made visible and labelled
        // here.
        findViewById(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only NAME values are validated; a nonzero result is a string resource id, which
                // is shown as a toast, and the screen stays open.
                if (getIntent().getIntExtra("type", -1) == Type.NAME.getValue()) {
                    int msg = validateName(infoEditText.getText().toString());
                    if (msg != 0) {
                        showToastResource(msg);
                        return;
                    }
                }
                Intent intent = new Intent();
                // Echoing the incoming type code lets the caller's onActivityResult tell which
                // field the value belongs to.
                intent.putExtra("type", getIntent().getIntExtra("type", -1));
                intent.putExtra("value", infoEditText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                pushRightTransition();
            }
        });
    }

    private void hideSoftInput() {
        // The window token comes from the focused view, so hiding is skipped when nothing has
        // focus or the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns 0 when the name is acceptable, otherwise the id of the error message. Length is
     * measured by StringUtils.getByteLength: a 25-byte name gets the length error, and an empty
     * one (0) gets the empty-name error.
     */
    public int validateName(String userName) {
        int messageId = 0;
        if (StringUtils.getByteLength(userName) > 20) {
            messageId = R.string.message_user_name_lengtherror;
        } else if (StringUtils.getByteLength(userName) <= 0) {
            messageId = R.string.message_user_name_isnull;
        }
        return messageId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }


}
