package im.huimai.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;

public class PicassoUtil {
    public static void loadHeadImage(Context context, String headImgPath, ImageView imageView) {
        // toLocalPath turns a null path into "" and otherwise makes sure it starts with a slash.
        Picasso.a(context)
                .a(Constant.b + StringUtils.toLocalPath(headImgPath))
                .a(R.drawable.default_head)
                .b(R.drawable.default_head)
                .a(imageView);
    }

}
