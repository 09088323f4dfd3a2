/*
 * An ImageView whose outline is a rounded rectangle with a radius per corner, or an oval. Styled
 * attributes set the radii, border and oval flag, and each setter invalidates to redraw. onDraw
 * clips the canvas to the outline, lets ImageView draw the image, then strokes the border along a
 * second outline. That outline is inset by half the stroke width, so the border stays inside the
 * view. Both outlines reuse the one Path.
 */
package im.huimai.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import im.huimai.app.R;

/**
 * An ImageView clipped to a rounded rectangle with its own radius per corner, or to an oval,
 * with an optional border drawn along the same outline.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Holds x and y radius pairs in clockwise order from the top-left: top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. Each pair gets one value, so the
     * corners are circular.
     */
    private final float[] radii = new float[8];
    private boolean oval;
    protected float borderWidth;
    protected int borderColor = Color.BLACK;
    private final Path path = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
        setCornerRadii(a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0),
                a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0),
                a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0),
                a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0));
        // Read as a pixel dimension, whereas setBorderWidthDP takes dp.
        borderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
        borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK);
        oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        // Example: 2dp at density 3 gives a 6px border.
        borderWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setCornerRadii(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        // The arguments list the bottom-left corner before the bottom-right, but the array stores
        // bottom-right first to keep the clockwise order.
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        invalidate();
    }

    /**
     * Overwrites the shared path on each call, so a returned path holds only until the next call.
     */
    private Path outline(float inset) {
        RectF rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(outline(0));
        super.onDraw(canvas);
        // The clip is restored before the border is drawn, so the stroke isn't cut by it.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width puts the outer edge
            // on the view's edge. Example: a 4px border on a path inset 2px covers 0 to 4px inside
            // each edge.
            canvas.drawPath(outline(borderWidth / 2), borderPaint);
        }
    }
}
