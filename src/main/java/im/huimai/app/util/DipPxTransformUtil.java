/*
 * Converts with the DisplayMetrics density of the context's resources.
 */
package im.huimai.app.util;

import android.content.Context;

/**
 * Converts between dip, px and sp with the screen's density.
 */
public class DipPxTransformUtil {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, which gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as dipToPx, as is dpToPx below.
     */
    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float px2sp(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font scale, and does no rounding.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
