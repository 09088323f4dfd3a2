/*
 * Deletes files and opens them in another app chosen by the system, taking the MIME type from the
 * file extension looked up in FileSuffix.MIME_TYPES.
 */
package im.huimai.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.huimai.app.provider.FileSuffix;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        boolean status = false;
        File file = new File(path);

        // Returns false when the path is missing or is a directory.
        if (file.exists() && file.isFile()) {
            status = file.delete();
        }

        return status;
    }

    /*打开文件*/
    public static void openFile(Context context, String path) {
        File file = new File(path);

        if (!file.exists()) {
            return;
        }
        String type = FileUtils.getMimeType(file);

        Intent intent = new Intent();
        // The new-task flag lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /*调用系统程序定义的*/
        intent.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, type);
        //跳转
        context.startActivity(intent);
    }

    /**
     * 获取文件Mime类型
     */
    private static String getMimeType(File file) {
        String type = "*/*";
        String fName = file.getName();
        /* 取得扩展名 */
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;
        for (int i = 0; i < FileSuffix.MIME_TYPES.length; i++) {
            if (end.equals(FileSuffix.MIME_TYPES[i][0])) {
                type = FileSuffix.MIME_TYPES[i][1];
            }
        }
        return type;

    }

}
