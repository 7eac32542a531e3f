/*
 * Stores raw bytes in a DiskLruCache inside a directory the caller gives, and reads them back as
 * images decoded at half width and height. Each public method opens the cache for that directory,
 * does one operation and then closes it, so no cache handle is kept in a field between calls. Keys
 * are used exactly as passed, so callers hash them beforehand.
 */
package com.evronia.yayagushi.utils.huiben;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HbDiskCache {

    /**
     * Opens a new DiskLruCache on every call (app version 1, one value per entry), which each
     * caller closes when done. Returns null if opening throws.
     */
    private DiskLruCache openCache(File dir) {
        DiskLruCache cache = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The size limit is a byte count equal to a quarter of the heap the runtime currently
            // holds. For example, 64 MB of total memory gives a 16 MB cache. The limit can differ
            // from one open to the next.
            long max = Runtime.getRuntime().totalMemory() / 4;
            cache = DiskLruCache.open(dir, 1, 1, max);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Returns null on any failure. A missing key gives a null snapshot, and the exception that
     * follows is caught in the same way as an open or decode error.
     */
    public Bitmap readBitmap(File dir, String name) {
        DiskLruCache cache = null;
        DiskLruCache.Snapshot snapshot = null;
        InputStream ins = null;
        Bitmap bitmap = null;
        try {
            cache = openCache(dir);
            snapshot = cache.get(name);
            ins = snapshot.getInputStream(0);
            bitmap = decodeBitmap(ins);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
                if (ins != null) {
                    ins.close();
                }
                if (cache != null) {
                    cache.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private Bitmap decodeBitmap(InputStream ins) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(ins);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 按一半尺寸采样解码
    private Bitmap decodeSampledBitmap(InputStream ins) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With a sample size of 2, a 1000x800 image decodes to 500x400, which is a quarter of the
        // pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeStream(ins, null, options);
    }

    /**
     * Writes the bytes as value 0 of the entry for name. They replace any earlier value once the
     * edit is committed.
     */
    public void saveBytes(File dir, String name, byte[] bytes) {
        DiskLruCache cache = openCache(dir);
        OutputStream out = null;
        try {
            DiskLruCache.Editor edit = cache.edit(name);
            out = edit.newOutputStream(0);
            out.write(bytes, 0, bytes.length);
            edit.commit();
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (cache != null) {
                try {
                    cache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing directory means nothing was ever stored there, so it returns without creating one,
     * unlike openCache.
     */
    public void removeEntry(File dir, String name) {
        try {
            if (!dir.exists()) {
                return;
            }
            DiskLruCache cache = openCache(dir);
            cache.remove(name);
            cache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that an entry exists, without decoding it. False also covers a missing directory
     * or an I/O error.
     */
    public boolean containsEntry(File dir, String name) {
        try {
            if (!dir.exists()) {
                return false;
            }
            DiskLruCache cache = openCache(dir);
            DiskLruCache.Snapshot snapshot = cache.get(name);
            cache.close();
            if (snapshot != null) {
                snapshot.close();
            }
            return snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


}
