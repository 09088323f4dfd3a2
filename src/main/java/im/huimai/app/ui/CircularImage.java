package im.huimai.app.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An avatar clipped to a circle.
 */
public class CircularImage extends SelectableRoundedImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
