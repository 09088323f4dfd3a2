/*
 * Draws the adapter's sections as labels in a 20dp strip at the right edge and turns touches on
 * that strip into jumps. indexer() decides whether any of this applies, and dispatchDraw and
 * onTouchEvent both map each section index to an equal slice of the view height.
 */
package im.huimai.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView that, with fast scroll enabled and an adapter that is a SectionIndexer, draws the
 * sections down its right edge; touching one jumps to the first row of that section. Adapters
 * without sections get a plain list.
 */
public class IndexableListView extends ListView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indexWidth;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indexWidth = 20 * density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        // Headers or footers wrap the adapter, so the wrapped adapter is the one checked for
        // SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return isFastScrollEnabled() && adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Each label is centred in its slice, with the baseline shifted from the slice centre
            // by half the text height; with height 520 and 26 sections, slice 3 is centred at y
            // 70.
            canvas.drawText(String.valueOf(sections[i]), getWidth() - indexWidth / 2, step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        if (sections != null && sections.length > 0 && ev.getX() > getWidth() - indexWidth) {
            // Inverts the slice mapping and clamps the result: y 250 of 520 with 26 sections gives
            // section 12, and a drag above or below the view stays on the first or last section.
            int section = Math.max(0, Math.min(sections.length - 1, (int) (ev.getY() * sections.length / getHeight())));
            // setSelection counts header rows but the indexer does not, so the header count is
            // added.
            setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
