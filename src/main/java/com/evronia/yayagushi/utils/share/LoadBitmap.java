/*
 * Two helpers for share-card pictures. createQrCode draws a QR code synchronously on the calling
 * thread. loadAsync fetches a picture through one shared OkHttpClient and decodes it off the main
 * thread. Every outcome of loadAsync, including an empty URL, goes through deliver, so the
 * callback is called once, on the main thread, with a bitmap or null.
 */
package com.evronia.yayagushi.utils.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The pictures of a share card: the QR code of a link, drawn here, and a picture fetched from its URL.
 */
public class LoadBitmap {

    public interface ResultCallback {
        /** The picture, or null when it could not be had; on the main thread. */
        void onResult(Bitmap bitmap);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The link's QR code, black on white, at that size; null for an empty link. */
    public static Bitmap createQrCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // QRCodeWriter returns a module matrix scaled to fit the requested size, which the
            // loop below turns into pixels.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // One int per pixel, in row-major order: pixel (x, y) is at y*width+x, so with width
            // 200, pixel (3, 2) is at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    public static void loadAsync(String url, final ResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            // Even an empty URL is answered through the main-thread post, so callers always get
            // the result later, never inside this call.
            deliver(main, callback, null);
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                // A non-2xx answer or a missing body leaves the bitmap null; decodeStream also
                // gives null for data it cannot decode.
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        bitmap = null;
                    }
                }
                // The response is closed on every path, since the try block above only closes the
                // body stream when it is opened.
                response.close();
                deliver(main, callback, bitmap);
            }
        });
    }

    private static void deliver(Handler main, final ResultCallback callback, final Bitmap bitmap) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(bitmap);
            }
        });
    }
}
