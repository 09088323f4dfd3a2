/*
 * Adds spacing around each RecyclerView item: 4 dp on the left and right and 8 dp below, converted
 * to pixels through the stored context on every call.
 */
package im.huimai.app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import im.huimai.app.util.DipPxTransformUtil;

public class DataItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public DataItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top offset is not set here, so the only vertical gap is the 8 dp below each item.
        outRect.left = DipPxTransformUtil.dpToPx(context, 4.0F);
        outRect.right = DipPxTransformUtil.dpToPx(context, 4.0F);
        outRect.bottom = DipPxTransformUtil.dpToPx(context, 8.0F);
    }
}
