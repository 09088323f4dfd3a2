/*
 * Turns the rounded image view into a circle and reads the border width and colour from layout
 * attributes into the inherited borderWidth and borderColor fields.
 */
package im.huimai.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import im.huimai.app.R;

/**
 * A round avatar with an optional border (attributes border_width, border_color).
 */
public class CircleImageView extends SelectableRoundedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimension(R.styleable.CircleImageView_border_width, 0);
        // An unset colour attribute keeps the parent's borderColor, and an unset width falls back
        // to 0, which means no border.
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, borderColor);
        a.recycle();
    }
}
