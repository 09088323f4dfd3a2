/*
 * Shows a one-field text dialog with a cancel button and an enter button. setType must be called
 * before the dialog is first shown, because onCreate reads type only once, to pick the title and
 * hint. Cancel always cancels. Enter passes the dialog and the raw, untrimmed text to the listener
 * and leaves the dialog open for it to dismiss, or simply cancels when no listener is set.
 */
package im.huimai.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.huimai.app.R;

/**
 * Asks for one line of text; "确定" hands the text to the EnterListener, which closes the dialog
 * when it accepts the text.
 */
public class InputDialog extends Dialog {
    public static final int TYPE_TAG = 1;

    public interface EnterListener {
        void onEnter(InputDialog dialog, String text);
    }

    private int type;
    private EnterListener enterListener;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        final EditText edit = (EditText) findViewById(R.id.dialog_edit);
        // Any other type, including the default 0, keeps the title and hint from the layout.
        if (type == TYPE_TAG) {
            ((TextView) findViewById(R.id.dialog_title)).setText("添加标签");
            edit.setHint("请输入标签");
        }
        findViewById(R.id.common_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.common_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterListener != null) {
                    // The text can be empty; checking it is left to the listener.
                    enterListener.onEnter(InputDialog.this, edit.getText().toString());
                } else {
                    cancel();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnterListener(EnterListener enterListener) {
        this.enterListener = enterListener;
    }
}
