package com.evronia.yayagushi.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures into Fresco views. displayImage shows the picture as it comes; loadImage decodes it
 * at the view's laid-out size, for the many small covers of a list.
 */
public class FrescoUtils {

    public static void displayImage(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        loadImage(view, TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url), url);
    }

    /** An empty url clears the view to its placeholder. */
    public static void loadImage(SimpleDraweeView view, Uri uri, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width > 0 && params.height > 0) {
            builder.setResizeOptions(new ResizeOptions(params.width, params.height));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(builder.build())
                .build());
    }

    /** Fetches and decodes the picture at that size into the memory cache, for a view to come. */
    public static void prefetchImage(Uri uri, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null);
    }

    /** Empties the picture caches, in memory and on disk. */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }
}
