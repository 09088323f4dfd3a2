/*
 * Separates the RecyclerView items with a 16 dp gap below each one, converted to pixels through
 * the stored context.
 */
package im.huimai.app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import im.huimai.app.util.DipPxTransformUtil;

/**
 * desc   : 交易
 */
public class TradeItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public TradeItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so every other side keeps the value RecyclerView passes in.
        outRect.bottom = DipPxTransformUtil.dpToPx(context, 16.0F);
    }

}
