/*
 * Builds a titled message dialog from fields that are set before it is shown and read once in
 * onCreate to fill the dialog_common layout. The type decides which button row appears; the
 * buttons call the cancel or enter listener, or close the dialog when that listener is null. A
 * listener receives the dialog and has to close it itself, because nothing else here does.
 */
package im.huimai.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import im.huimai.app.R;

/**
 * The app's message dialog: TYPE_DEFAULT has one button that takes the cancel path, TYPE_CONFIRM
 * a left cancel and a right enter button. A null listener just closes the dialog.
 */
public class CommonDialog extends Dialog {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CONFIRM = 1;

    public interface CancelListener {
        void onCancel(CommonDialog dialog);
    }

    public interface EnterListener {
        void onEnter(CommonDialog dialog);
    }

    private int dialogType = TYPE_DEFAULT;
    private String message;
    private String titleText;
    private CancelListener cancelListener;
    private EnterListener enterListener;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs on the first show, so setDialogType, setMessage and setTitleText take effect only when
     * called before that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        if (titleText != null) {
            title.setText(titleText);
        } else {
            // A null title hides the title view entirely instead of showing an empty line.
            title.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.dialog_msg)).setText(message);
        // Any value other than TYPE_CONFIRM shows the single-button row.
        boolean confirm = dialogType == TYPE_CONFIRM;
        findViewById(R.id.single_btn).setVisibility(confirm ? View.GONE : View.VISIBLE);
        findViewById(R.id.common_btn).setVisibility(confirm ? View.VISIBLE : View.GONE);
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonDialog.this);
                } else {
                    cancel();
                }
            }
        };
        // The single button and the left button share one listener, so in both types cancelling
        // goes through cancelListener.
        findViewById(R.id.single_btn).setOnClickListener(cancel);
        findViewById(R.id.common_btn_cancel).setOnClickListener(cancel);
        findViewById(R.id.common_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterListener != null) {
                    enterListener.onEnter(CommonDialog.this);
                } else {
                    cancel();
                }
            }
        });
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Looks the button up in the content view, which exists only after onCreate, so call this
     * after show().
     */
    public void setLeftButtonText(String text) {
        ((Button) findViewById(R.id.common_btn_cancel)).setText(text);
    }

    public void setRightButtonText(String text) {
        ((Button) findViewById(R.id.common_btn_enter)).setText(text);
    }

    /**
     * The listener is read on each click, so it can be set or replaced after the dialog is shown.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setEnterListener(EnterListener enterListener) {
        this.enterListener = enterListener;
    }
}
