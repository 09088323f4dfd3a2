package im.huimai.app.util.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import im.huimai.app.util.chat.ChatImageCache;

/**
 * Loads the local thumbnail of a chat video off the main thread, into ChatImageCache and the row's
 * view. Params: local thumbnail path (the cache key), remote thumbnail url, ImageView, activity,
 * message, adapter; the adapter is told to redraw once the picture is in the cache.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
    private String localThumbPath;
    private ImageView imageView;
    private BaseAdapter adapter;

    @Override
    protected Bitmap doInBackground(Object... params) {
        localThumbPath = (String) params[0];
        imageView = (ImageView) params[2];
        adapter = (BaseAdapter) params[5];
        return LoadImageTask.decode(localThumbPath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) return;
        ChatImageCache.getInstance().put(localThumbPath, bitmap);
        imageView.setImageBitmap(bitmap);
        adapter.notifyDataSetChanged();
    }
}
