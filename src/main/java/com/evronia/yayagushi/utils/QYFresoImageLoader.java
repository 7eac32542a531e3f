/*
 * Serves images from Fresco's pipeline to the Unicorn SDK's image loader interface. loadImage
 * fetches asynchronously and gives the listener an RGB_565 copy of the decoded bitmap on the UI
 * thread. loadImageSync answers only from the bitmap memory cache and returns null on a miss.
 * Copies are made because Fresco may release its own bitmap once the callback returns or the
 * reference is closed; MyAsyncTask holds the listener weakly and does the copying and delivery.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.lang.ref.WeakReference;

public class QYFresoImageLoader implements UnicornImageLoader {

    private Context context;

    public QYFresoImageLoader(Context con) {
        this.context = con;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener imageListener) {
        // Resizing is requested only when both sizes are positive; a 0 or negative value on either
        // side loads the image at full size.
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request.build(), context);
        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (imageListener == null) {
                    return;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    imageListener.onLoadFailed(null);
                } else {
                    MyAsyncTask asyncTask = new MyAsyncTask(imageListener);
                    // The task is never executed here; its copy and delivery methods are called
                    // directly on the current thread.
                    asyncTask.deliverResult(asyncTask.copyBitmap(bitmap));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (imageListener == null) {
                    return;
                }
                imageListener.onLoadFailed(dataSource.getFailureCause());
            }
        };
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        Bitmap bitmap = null;

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Only the memory cache is checked, so this call does no disk or network work.
        boolean isCached = imagePipeline.isInBitmapMemoryCache(Uri.parse(uri));
        if (isCached) {
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
            if (width > 0 && height > 0) {
                request.setResizeOptions(new ResizeOptions(width, height));
            }

            DataSource<CloseableReference<CloseableImage>> result =
                    imagePipeline.fetchImageFromBitmapCache(request.build(), context);
            // getResult can still be null after the check, for example when the entry was evicted
            // in between; the else branch closes both objects in that case too.
            CloseableReference<CloseableImage> closer = result.getResult();
            if (closer != null) {
                try {
                    CloseableImage closeableImage = closer.get();
                    if (closeableImage != null
                            && (closeableImage instanceof CloseableBitmap)) {
                        Bitmap origin = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                        if (origin != null && !origin.isRecycled()) {
                            // The copy is taken before the finally block closes the reference,
                            // after which the underlying bitmap may be recycled.
                            bitmap = origin.copy(Bitmap.Config.RGB_565, false);
                        }
                    }
                } finally {
                    result.close();
                    CloseableReference.closeSafely(closer);
                }
            } else {
                result.close();
                CloseableReference.closeSafely(closer);
            }
        }

        return bitmap;
    }

    /**
     * The listener is held through a WeakReference so a pending result does not keep it reachable;
     * deliverResult drops the result once the listener has been collected.
     */
    static class MyAsyncTask extends AsyncTask {

        private final WeakReference<ImageLoaderListener> listenerRef;

        MyAsyncTask(ImageLoaderListener imageLoaderListener) {
            listenerRef = new WeakReference<>(imageLoaderListener);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Only the first bitmap argument is copied.
            return copyBitmap((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Bitmap) o);
        }

        protected Bitmap copyBitmap(Bitmap... origin) {
            Bitmap bitmap = null;
            if (origin[0] != null && !origin[0].isRecycled()) {
                try {
                    // RGB_565 uses two bytes per pixel and drops alpha. An exception during the
                    // copy yields null, which deliverResult reports as onLoadFailed(null).
                    bitmap = origin[0].copy(Bitmap.Config.RGB_565, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void deliverResult(Bitmap bitmap) {
            ImageLoaderListener listener = listenerRef.get();
            if (listener != null) {
                if (bitmap != null) {
                    listener.onLoadComplete(bitmap);
                } else {
                    listener.onLoadFailed(null);
                }
            }
        }
    }
}
