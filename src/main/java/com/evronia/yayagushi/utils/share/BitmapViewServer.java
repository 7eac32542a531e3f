/*
 * Build collects the view to draw, its width, its height (default WRAP_CONTENT) and the
 * compression setting, and build turns them into an immutable server. render returns an Observable
 * that, on each subscription, inflates a fresh layout on the main thread and hands it to
 * bindViews. It then waits for the view's ViewResult.finish, so if bindViews never calls finish
 * nothing is emitted. Once finish is called, draw measures, lays out and paints the view into one
 * bitmap, and onRelease follows whether or not the drawing succeeded.
 */
package com.evronia.yayagushi.utils.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.yayagushi.MainApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Renders an IBitmapView off-screen into a bitmap: the layout is inflated, bound, measured at the
 * given width (the height follows the content for WRAP_CONTENT) and drawn once the view says it is
 * ready. With compression on, the picture is scaled down to the given width.
 */
public class BitmapViewServer {

    /** Told by the bound view when it is ready to be drawn. */
    public interface ViewResult {
        void finish(View view);
    }

    private final IBitmapView bitmapView;
    private final int width;
    private final int height;
    private final boolean compress;
    private final int compressWidth;

    private BitmapViewServer(Build build) {
        bitmapView = build.bitmapView;
        width = build.width;
        height = build.height;
        compress = build.compress;
        compressWidth = build.compressWidth;
    }

    /** One picture, made on the main thread when subscribed. */
    public Observable<Bitmap> render() {
        // subscribeOn the main thread puts inflation, binding and drawing on the UI thread.
        // Nothing happens until subscription, and each new subscriber inflates and draws the view
        // again.
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) {
                // The view is inflated without a parent, so the root's layout params are dropped;
                // measure in draw gives it explicit specs instead.
                View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(bitmapView.getLayoutId(), null);
                bitmapView.bindViews(view, new ViewResult() {
                    @Override
                    public void finish(View boundView) {
                        try {
                            emitter.onNext(draw(boundView));
                            emitter.onComplete();
                        } catch (RuntimeException | OutOfMemoryError e) {
                            emitter.tryOnError(e);
                        } finally {
                            // onRelease runs after a success and after a failure, once for each
                            // finish call.
                            bitmapView.onRelease();
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Bitmap draw(View view) {
        // With WRAP_CONTENT the height spec is UNSPECIFIED, so the view takes its full content
        // height; any other value is an exact pixel height.
        int heightSpec = height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // The width is always exact. With the Build default of 0, createBitmap below throws
        // IllegalArgumentException, which render reports as an error.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The height is clamped to 1 because createBitmap rejects a zero dimension, which an empty
        // view could otherwise produce.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white background goes down first, so transparent parts of the layout come out white in
        // the picture.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The picture is only ever scaled down, keeping its aspect ratio: 1080x2400 with
        // compressWidth 540 becomes 540x2400*540/1080 = 540x1200.
        if (compress && compressWidth > 0 && compressWidth < bitmap.getWidth()) {
            int scaledHeight = Math.max(1, bitmap.getHeight() * compressWidth / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, compressWidth, scaledHeight, true);
            // The full-size bitmap is recycled because only the scaled copy is returned.
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }

    public static class Build {
        private final IBitmapView bitmapView;
        private int width;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean compress;
        private int compressWidth;

        public Build(IBitmapView bitmapView) {
            this.bitmapView = bitmapView;
        }

        public Build setWidth(int width) {
            this.width = width;
            return this;
        }

        /** A height in pixels, or ViewGroup.LayoutParams.WRAP_CONTENT to follow the content. */
        public Build setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * compressWidth is used only when compress is true and the value is positive.
         */
        public Build setCompress(boolean compress, int compressWidth) {
            this.compress = compress;
            this.compressWidth = compressWidth;
            return this;
        }

        public BitmapViewServer build() {
            return new BitmapViewServer(this);
        }
    }
}
