/*
 * On "确定", maps the checked radio button to SEX_MALE, SEX_FEMALE or SEX_DEFAULT. It passes the
 * dialog and that value to the listener, which must dismiss the dialog itself; with no listener
 * set the dialog just cancels.
 */
package im.huimai.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import im.huimai.app.R;

/**
 * Picks male or female; "确定" hands the choice (SEX_DEFAULT when none is checked) to the listener.
 */
public class SexPickDialog extends Dialog {
    public static final int SEX_DEFAULT = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    public interface OnSureClickListener {
        void onSexPicked(SexPickDialog dialog, int sex);
    }

    private OnSureClickListener listener;

    public SexPickDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_pick);
        final RadioGroup group = (RadioGroup) findViewById(R.id.rg_sex);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = group.getCheckedRadioButtonId();
                // When nothing is checked, RadioGroup returns -1, which matches neither button and
                // so becomes SEX_DEFAULT.
                int sex = checked == R.id.rb_male ? SEX_MALE : checked == R.id.rb_female ? SEX_FEMALE : SEX_DEFAULT;
                if (listener != null) {
                    listener.onSexPicked(SexPickDialog.this, sex);
                } else {
                    cancel();
                }
            }
        });
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        this.listener = listener;
    }
}
