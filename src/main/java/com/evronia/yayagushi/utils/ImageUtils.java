package com.evronia.yayagushi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.evronia.yayagushi.cfglib.Cfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes pictures to files: a named picture to hand to a share, or a new picture in the album folder
 * (Cfg.PICTURE_DIR), which the media scanner is told of.
 */
public class ImageUtils {

    /** The bitmap as PNG in Cfg.IMAGE_DIR under that name (replacing an earlier one); null on failure. */
    public static File saveBitmap(Context context, String name, Bitmap bitmap) {
        return write(bitmap, new File(Cfg.IMAGE_DIR, name + ".png"));
    }

    /** The bitmap as a new PNG of the album; null on failure. */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File file = write(bitmap, new File(Utils.newImageFilePath()));
        if (file != null) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        return file;
    }

    /** Copies a picture file into the album; false when it is missing or cannot be copied. */
    public static boolean saveImage(Context context, String path) {
        File source = new File(path);
        if (!source.isFile()) {
            return false;
        }
        String name = source.getName();
        File target = new File(Cfg.PICTURE_DIR, System.currentTimeMillis() + name.substring(Math.max(0, name.lastIndexOf('.'))));
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }

    private static File write(Bitmap bitmap, File file) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
