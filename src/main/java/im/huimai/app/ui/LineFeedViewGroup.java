/*
 * Wraps children into rows with one pass, place(), which serves both onMeasure and onLayout. In
 * measuring mode it measures each child against the full width. In layout mode it reuses those
 * measured sizes, so a layout depends on the measure before it. place casts every child's params
 * to MarginLayoutParams, so the generate and check overrides ensure children always carry margins.
 */
package im.huimai.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right and starts a new line when the next one does not fit.
 */
public class LineFeedViewGroup extends ViewGroup {

    public LineFeedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, MAX_VALUE puts the right edge out of reach, so every child stays on
        // one row. The measured width is then resolved from 0 rather than from MAX_VALUE.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        int height = place(width, false);
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Measures (or lays out) the children in lines of the given width; returns the height used. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        // Right padding is subtracted only for a real width, keeping the unlimited edge at
        // MAX_VALUE.
        int right = width == Integer.MAX_VALUE ? width : width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (!layout) {
                // The parent spec is exact, so measureChildWithMargins gives a wrap_content child
                // at most the width left after padding and margins. Height is unspecified, so each
                // child keeps its natural height.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(width == Integer.MAX_VALUE ? 0 : width,
                        width == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY), 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            }
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the row already holds something, so an over-wide child gets
            // a row of its own instead of leaving an empty row. Example: width 300 with no
            // padding, children 120 wide: x goes 0, 120, 240; the third needs 360, which is over
            // 300, so it starts at x 0, one row height lower.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row's height has not yet been added to y, so it is added here along with the
        // bottom padding.
        return y + lineHeight + getPaddingBottom();
    }
}
