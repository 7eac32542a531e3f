/*
 * Gives Fresco cache keys built from image URIs with everything from the first "?" removed, so
 * addresses that differ only in their query share entries in the encoded cache and in the bitmap
 * caches. The bitmap keys add the request's resize, rotation and decode options, and the
 * postprocessed key also adds the postprocessor's key and class name.
 */
package com.evronia.yayagushi.utils;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import androidx.annotation.Nullable;

/*
 * 解决图片url带参数的问题，将参数去掉
 */
public class FrescoCacheKey implements CacheKeyFactory{

    /**
     * Cuts at the first "?", which also drops any "#" part after it: "a.png?w=100#x" becomes
     * "a.png", while "a.png#x" is kept whole.
     */
    protected Uri stripQuery(Uri uri) {
        String strUri = uri.toString();
        if (strUri.contains("?")) {
            strUri = strUri.substring(0, strUri.indexOf("?"));
        }
        return Uri.parse(strUri);
    }
    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Uri uri, @Nullable Object callerContext) {
        uri = this.stripQuery(uri);
        return new SimpleCacheKey(uri.toString());
    }

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        Uri uri = stripQuery(imageRequest.getSourceUri());
        return new BitmapMemoryCacheKey(uri.toString(),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                (CacheKey) null,
                (String) null,
                callerContext);
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
        CacheKey postprocessorCacheKey = null;
        String postprocessorName = null;
        Postprocessor postprocessor = imageRequest.getPostprocessor();
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
            postprocessorName = postprocessor.getClass().getName();
        }
        Uri uri = stripQuery(imageRequest.getSourceUri());
        return new BitmapMemoryCacheKey(uri.toString(),
                imageRequest.getResizeOptions(),
                imageRequest.getRotationOptions(),
                imageRequest.getImageDecodeOptions(),
                postprocessorCacheKey,
                postprocessorName,
                callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest imageRequest, @Nullable Object callerContext) {
        return getEncodedCacheKey(imageRequest, imageRequest.getSourceUri(), callerContext);
    }
}
