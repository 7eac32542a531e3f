/*
 * Builds shareable images for a resource as RxJava Observables. Each method wraps a
 * ResourceDetailSet in its own share view and passes it to BitmapViewServer with the same width,
 * compression and wrap-content height, so the two images differ only in layout and binding.
 */
package com.evronia.yayagushi.utils.share;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.evronia.yayagushi.model.resource.ResourceDetailSet;

import io.reactivex.Observable;

public class ShareResourceBitmapUtils {

    public static Observable<Bitmap> createResourceBitmap(ResourceDetailSet set) {
        ShareResourceBitmapView resourceBitmapView = new ShareResourceBitmapView(set);
        return new BitmapViewServer
                .Build(resourceBitmapView)
                .setWidth(1080)
                .setCompress(true, 360)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .build()
                .render();
    }

    /**
     * Used instead of createResourceBitmap when ShareResourceManager.createShareImage is asked for
     * an ability share.
     */
    public static Observable<Bitmap> createAbilityBitmap(ResourceDetailSet set) {
        ShareAbilityBitmapView abilityBitmapView = new ShareAbilityBitmapView(set);
        return new BitmapViewServer
                .Build(abilityBitmapView)
                .setWidth(1080)
                .setCompress(true, 360)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .build()
                .render();
    }

}
