/*
 * Keeps icon bitmaps in one process-wide LRU cache keyed by string. put ignores a null bitmap, and
 * get returns null for a null or absent key.
 */
package com.melsalix.app.protect.data;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache {
    private static long maxSize = Runtime.getRuntime().maxMemory() / 1024;
    /**
     * The budget is a quarter of the heap, counted in kilobytes like sizeOf. For example, a 256 MB
     * heap gives 262144 KB / 4 = 65536 KB. Integer division means a bitmap under 1 KB counts as 0.
     */
    private static LruCache<String, Bitmap> cache = 
            new LruCache<String, Bitmap>((int) (maxSize / 4)) {

                // Entry size in kilobytes
                @Override
                protected final int sizeOf(String key, Bitmap b) {
                    return b.getRowBytes() * b.getHeight() / 1024;
                }
    };
    
    public static final void put(String key, Bitmap data) {
        if (data != null) {
            cache.put(key, data);
        }
    }

    public static final Bitmap get(String key) {
        Bitmap b = null;
        if (key != null) {
            b = cache.get(key);
        }
        return b;
    }
}
