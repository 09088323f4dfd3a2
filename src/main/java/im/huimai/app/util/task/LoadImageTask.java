package im.huimai.app.util.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import im.huimai.app.util.chat.ChatImageCache;

import java.io.File;

/**
 * Loads the thumbnail of a chat image off the main thread, into ChatImageCache and the row's view.
 * Params: thumbnail path, full image path, remote dir (or null), chat type, ImageView, activity,
 * message. A missing thumbnail is made from the full image. A tap on the bubble is the adapter's.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    private static final int THUMBNAIL_SIDE = 160;
    private String thumbnailPath;
    private String localFullSizePath;
    private ImageView imageView;

    @Override
    protected Bitmap doInBackground(Object... params) {
        thumbnailPath = (String) params[0];
        localFullSizePath = (String) params[1];
        imageView = (ImageView) params[4];
        Bitmap bitmap = decode(thumbnailPath);
        if (bitmap == null) bitmap = decode(localFullSizePath);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) return;
        ChatImageCache.getInstance().put(thumbnailPath, bitmap);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
    }

    static Bitmap decode(String path) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIDE && options.outHeight / (sample * 2) >= THUMBNAIL_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
