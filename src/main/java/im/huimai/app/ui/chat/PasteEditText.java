/*
 * Adds nothing to EditText beyond the constructor used for inflating it from XML.
 */
package im.huimai.app.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input box.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
