/*
 * Gives one shared two-level bitmap cache. Every name is MD5-hashed. A lookup tries a small
 * in-memory LRU first, then a DiskLruCache in the caller's directory, and copies a disk hit into
 * memory. Removal calls hash names the same way, so both levels are keyed alike.
 */
package com.evronia.yayagushi.utils.huiben;

import android.graphics.Bitmap;

import java.io.File;

public class HbCacheUtil {

    private static HbCacheUtil instance;

    private HbDiskCache diskCache;
    private HbMemoryCache memoryCache;

    private HbCacheUtil() {
        diskCache = new HbDiskCache();
        memoryCache = new HbMemoryCache();
    }

    /**
     * The singleton is created lazily on the first call and then shared by the whole process.
     */
    public static HbCacheUtil getInstance() {
        if (instance == null) {
            synchronized (HbCacheUtil.class) {
                if (instance == null) {
                    instance = new HbCacheUtil();
                }
            }
        }
        return instance;
    }

    /**
     * A disk hit is promoted to memory, so the next call for the same name skips decoding. Null
     * means that neither level holds the name.
     */
    public Bitmap getBitmap(File dir, String name) {
        name = HbUtils.md5Hex(name);
        Bitmap bitmap = memoryCache.getBitmap(name);
        if (bitmap == null) {
            bitmap = diskCache.readBitmap(dir, name);
            if (bitmap != null) {
                memoryCache.putBitmap(name, bitmap);
            }
        }
        return bitmap;
    }

    public void removeMemoryCache(String name) {
        name = HbUtils.md5Hex(name);
        memoryCache.removeBitmap(name);
    }

    public HbDiskCache getDiskCache() {
        return diskCache;
    }

    public void removeDiskCache(File dir, String name) {
        name = HbUtils.md5Hex(name);
        diskCache.removeEntry(dir, name);
    }

    public void clearMemory() {
        memoryCache.clearAll();
    }

    public void removeCache(File dir, String name) {
        removeDiskCache(dir, name);
        removeMemoryCache(name);
    }


}
