/*
 * Holds up to five decoded bitmaps in an Android LruCache. Each bitmap is recycled as it leaves
 * the cache, whether by eviction, replacement, removal or clearing. A bitmap returned by getBitmap
 * must therefore not be drawn after its key has been pushed out or removed.
 */
package com.evronia.yayagushi.utils.huiben;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;
import java.util.Map;

public class HbMemoryCache {

    /**
     * LruCache counts entries here because sizeOf is not overridden, so the limit is five bitmaps
     * whatever their pixel size.
     */
    public final int capacity = 5;

    private MyLruCache cache = new MyLruCache(capacity);

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void clearAll() {
        Map<String, Bitmap> snapshot = cache.snapshot();
        if (snapshot.size() > 0) {
            Collection<Bitmap> values = snapshot.values();
            for (Bitmap v : values) {
                if (v != null) v.recycle();
            }
        }
        cache.evictAll();
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void removeBitmap(String key) {
        try {
            Bitmap remove = cache.remove(key);
            if (remove != null)
                remove.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyLruCache extends LruCache<String, Bitmap> {

        public MyLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            recycleEvicted(evicted, key, oldValue, newValue);
        }

        protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Putting the same bitmap again under the same key keeps it alive. Only a different or
            // absent new value recycles the old one.
            if (oldValue != null && oldValue != newValue) {
                oldValue.recycle();
            }
        }
    }
}
