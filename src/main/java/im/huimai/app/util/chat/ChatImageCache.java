/*
 * A single process-wide LruCache of bitmaps keyed by path, sized to one eighth of the maximum heap
 * and weighed in bytes.
 */
package im.huimai.app.util.chat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the chat thumbnails, by file path; the load tasks fill it.
 */
public class ChatImageCache {
    private static final ChatImageCache INSTANCE = new ChatImageCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // The size counts bytes: a 100×100 ARGB_8888 bitmap has 400 row bytes, so it weighs
            // 40,000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    public static ChatImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        // LruCache rejects null keys and values, so null is skipped in both get and put.
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) cache.put(key, bitmap);
    }
}
