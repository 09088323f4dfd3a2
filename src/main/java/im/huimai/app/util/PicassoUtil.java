/*
 * Loads a head image into an ImageView with Picasso, showing default_head while loading and on
 * failure.
 */
package im.huimai.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;

public class PicassoUtil {
    public static void loadHeadImage(Context context, String headImgPath, ImageView imageView) {
        // toLocalPath makes the path start with '/' before Constant.b is prepended.
        Picasso.with(context)
                .load(Constant.b + StringUtils.toLocalPath(headImgPath))
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(imageView);
    }

}
