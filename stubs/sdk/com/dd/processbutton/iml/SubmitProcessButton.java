// Stand-in for android-process-button's SubmitProcessButton (no registry serves it): a button
// that fills its background from the left with the progress set (0-100; 0 or less shows none).
package com.dd.processbutton.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class SubmitProcessButton extends Button {
    private final Paint paint = new Paint();
    private int progress;

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x552B8CE6);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
