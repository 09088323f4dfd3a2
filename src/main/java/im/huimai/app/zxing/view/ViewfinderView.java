/*
 * Paints a translucent mask around a centred square three fifths of the view's shorter side, then
 * strokes a 2 dp frame on the square's edge. drawViewfinder only requests a redraw.
 */
package im.huimai.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens all but a centred square, where the code should be held,
 * and frames that square.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF2B8CE6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // For a 1080 by 1920 view, side is 648, left is 216 and top is 636. The mask is four
        // rectangles: a full-width top strip, left and right strips only as tall as the square,
        // and a full-width bottom strip. None overlap, and the square stays clear.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2, top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
