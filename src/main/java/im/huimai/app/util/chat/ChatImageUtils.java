package im.huimai.app.util.chat;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * Local paths of chat images, in the chat image folder: the full image under its file name, the
 * thumbnail under "th" + that name.
 */
public class ChatImageUtils {

    public static String getImagePath(String remoteUrl) {
        return new File(PathUtil.getInstance().getImagePath(), fileName(remoteUrl)).getAbsolutePath();
    }

    public static String getThumbnailImagePath(String thumbnailUrl) {
        return new File(PathUtil.getInstance().getImagePath(), "th" + fileName(thumbnailUrl)).getAbsolutePath();
    }

    public static String getThumbnailPath(String localPath) {
        return getThumbnailImagePath(localPath);
    }

    private static String fileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }
}
