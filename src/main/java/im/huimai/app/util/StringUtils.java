/*
 * Builds server-style paths and measures or checks strings. The path helpers turn backslashes into
 * '/' and append a width,height segment for sized images. toLocalPath and buildSizedPath add a
 * leading separator only when it is missing, getThumbnailPath100 and getSquarePath always add one,
 * and buildThumbnailPath never does. The class also resolves a content URI to a file path,
 * expresses a byte count as an MB or KB value, and builds a data file path.
 */
package im.huimai.app.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.DataEntry;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

public class StringUtils {
    public static int getByteLength(String param) {
        // null returns -1, and a string that is blank after trimming returns 0.
        if (param == null) {
            return -1;
        }

        param = param.trim();

        int bytesLen = 0;

        if (param.length() == 0) {
            return bytesLen;
        }

        for (int i = 0; i < param.length(); i++) {
            String item = param.substring(i, i + 1);

            // Each UTF-16 unit inside the regex range counts 2 and any other counts 1, so "ab"
            // plus two such characters gives 6.
            if (item.matches("[\u4e00-\u9fa5]")) {
                bytesLen += 2;
            } else {
                bytesLen += 1;
            }
        }

        return bytesLen;
    }

    /**
     * 将远程URL地址转换为本地存储路径，将反斜杠转成正斜杠
     * Convert URL to local path between client and server.
     *
     * @param path the path from the server, such as "a/b/c"
     */
    public static String toLocalPath(String path) {
        String theResult = "";

        if(path != null) {
            // The regex "\\\\" matches one backslash, so a\b\c becomes /a/b/c; null gives "".
            theResult = path.replaceAll("\\\\", "/");

            if(!theResult.startsWith("/")) {
                theResult = File.separator + theResult;
            }
        }

        return theResult;
    }

    /**
     * 构建带有尺寸限制性的路径
     *
     * @param path 服务器端返回的路径，如 /aa/bb/cc
     * @param width 宽度
     * @param height 高度
     */
    public static String buildSizedPath(String path, int width, int height) {
        String theResult = "";

        if (path != null) {
            //转成本地目录结构
            theResult = path.replaceAll("\\\\", "/");

            if (!theResult.startsWith("/")) {
                theResult = File.separator + theResult;
            }

            // For /a/b with 200 and 100, the result is /a/b/200,100.
            theResult = theResult + File.separator
                    + width + "," + height;
        }

        return theResult;
    }

    /**
     * 构建带有缩略图尺寸限制性路径
     *
     * @param path 服务器端返回的路径，如 /aa/bb/cc
     */
    public static String buildThumbnailPath(String path, int thumbnailWidth, int thumbnailHeight) {
        String theResult = "";

        if (path != null) {
            theResult = path.replaceAll("\\\\", "/");

            theResult = theResult + File.separator
                        + thumbnailWidth + "," + thumbnailHeight;
        }

        return theResult;
    }

    /**
     * 构建100*100的缩略图路径
     */
    public static String getThumbnailPath100(String path) {
        String theResult = "";

        if (path != null) {
            // The separator is added even when path already starts with '/'.
            theResult = File.separator
                        + path.replaceAll("\\\\", "/")
                        + "/" + "100,100";
        }

        return theResult;
    }

    public static String getSquarePath(String path, int side) {
        String theResult = "";

        if (path != null) {
            theResult = File.separator
                        + path.replaceAll("\\\\", "/")
                        + File.separator
                        + side + "," + side;
        }

        return theResult;
    }

    public static boolean isValidString(String param) {
        // Rejects null, empty or all-whitespace text, and the literal text null.
        return param != null && !param.trim().equals("") && !param.equals("null");
    }

    public static String getTicketCodePath(int eventID, int ticketCode) {
        String theResult = Constant.a + "/user/ticketCode/" + eventID + File.separator + ticketCode;

        return theResult;
    }

    public static String getRealPathFromUri(Uri contentUri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Asks only for the MediaStore DATA column. Returns null when there is no cursor or no
        // row.
        Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor == null) {
            return null;
        }

        String result = null;

        if(cursor.moveToFirst()) {
            // Throws IllegalArgumentException if the cursor lacks the DATA column.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            result =  cursor.getString(columnIndex);
        }

        cursor.close();

        return result;
    }

    public static HashMap<String, Float> formatSizeParts(long filesize) {
        HashMap<String, Float> parts = new HashMap<>();
        BigDecimal bigDecimalFilesize = new BigDecimal(filesize);
        // Divides to two decimals, rounding away from zero, and the map holds a single key.
        // 1,572,864 gives MB 1.5. Exactly 1,048,576 gives 1.00, which is not above 1, so it
        // becomes KB 1024.0. 500 bytes gives KB 0.49.
        float megabyte = bigDecimalFilesize.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();

        if (megabyte > 1) {
            parts.put("MB", megabyte);
        }
        else {
            float kilobyte = bigDecimalFilesize.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();

            parts.put("KB", kilobyte);
        }

        return parts;
    }

    public static String getDataFilePath(DataEntry dataEntry) {
        // Builds the same path as StorageUtils.getDataFilePath.
        return StorageUtils.appDirectory + new File(dataEntry.getFileName() + "_" + dataEntry.getId() + "." + dataEntry.getFileSuffix()).getName();
    }
}
