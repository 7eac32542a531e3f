/*
 * Shared base for the platform share clients: it holds the activity, content, target and an
 * optional listener, and supplies image loading and JPEG compression. A subclass's doShare starts
 * a share. Clients that need a thumbnail call loadIconThenShare, which fetches the icon from
 * Fresco, center-crops it to a square and hands it to sendWithBitmap, falling back to the app logo
 * when no bitmap is obtained. Results returned through the host activity reach
 * handleActivityResult only via onActivityResult, and only for the two QQ request codes.
 */
package com.evronia.yayagushi.social.share.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import dalsanex.ixrovik.social.R;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.yayagushi.social.share.listener.OnClientShareListener;
import com.evronia.yayagushi.social.share.model.ClientContent;

import java.io.ByteArrayOutputStream;

/**
 * 分享客户端
 */
public abstract class BaseShareClient {

    /**
     * Source of resources and toasts, and the context handed to each platform SDK.
     */
    protected Activity activity;
    protected ClientContent content;
    /**
     * Compared with SharePlatform constants by subclasses to pick a scene or target, and echoed
     * back through the listener.
     */
    protected int shareTarget;

    /**
     * May stay null; subclasses check it before reporting that a share could not start.
     */
    protected OnClientShareListener listener;

    public BaseShareClient(Activity activity, int shareTarget, ClientContent content) {
        super();
        this.activity = activity;
        this.shareTarget = shareTarget;
        this.content = content;
    }

    /**
     * Center-crops to length x length only when neither side is shorter than length; otherwise src itself
     * comes back. Example: 300x200 with length 150 crops from offset (75, 25). Returns null for a
     * null src, a non-positive length or a failed crop.
     */
    private Bitmap cropToSquare(Bitmap src, int length) {
        if (src == null || length <= 0) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        if (width < length || height < length) {
            return src;
        }
        int offsetX = (width - length) / 2;
        int offsetY = (height - length) / 2;
        try {
            Bitmap clipBitmap = Bitmap.createBitmap(src, offsetX, offsetY, length, length);
            return clipBitmap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * app默认图标
     */
    protected Bitmap loadAppLogo() {
        // Decoded anew on each call; serves as the fallback thumbnail.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.applogo);
    }

    /**
     * 设置监听器
     */
    public BaseShareClient setListener(OnClientShareListener listener) {
        this.listener = listener;
        // Returning this lets construction and listener setup be chained.
        return this;
    }

    /***
     * 处理回调的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ/QQ空间分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // Only these two codes are forwarded; any other request code is ignored here.
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载成功，开始分享
     */
    public abstract void sendWithBitmap(Bitmap bitmap);

    /**
     * Decodes near 150x150, and with DISK_CACHE as the lowest permitted level the pipeline does
     * not go to the network, so an uncached icon ends as a null result or a failure, and both send
     * the app logo.
     */
    public void loadIconThenShare(Uri uri) {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(false)
                .setResizeOptions(new ResizeOptions(150, 150))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();

        // Callbacks run on the UI thread, so the toasts and SDK calls inside sendWithBitmap run
        // there.
        Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (source != null) {
                    CloseableReference<CloseableImage> reference = source.getResult();
                    if (reference != null) {
                        boolean shared = false;
                        try {
                            Bitmap bitmap = ((CloseableBitmap) reference.get()).getUnderlyingBitmap();
                            if (bitmap != null) {
                                // side is the shorter edge, so cropToSquare always crops: a
                                // 150x100 bitmap gives side 100 and offset (25, 0).
                                int side = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
                                final Bitmap squareBitmap = cropToSquare(bitmap, side);
                                // sendWithBitmap runs before the finally closes the reference, so
                                // the bitmap is used while the reference still holds it.
                                sendWithBitmap(squareBitmap);
                                shared = true;
                            }
                        } catch (Exception e) {
                            // Any exception, such as a non-bitmap image failing the cast, leaves
                            // shared false and falls through to the app logo.
                            e.printStackTrace();
                        } finally {
                            // The pipeline reference is released on every path, whether or not a
                            // bitmap was sent.
                            reference.close();
                        }
                        if (shared) {
                            return;
                        }
                    }
                }
                // 没有取到图片时使用默认图标
                sendWithBitmap(loadAppLogo());
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // A failed fetch gets the same logo fallback as an empty result.
                sendWithBitmap(loadAppLogo());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 开始执行分享
     */
    public abstract void doShare();

    /**
     * 压缩图片并转为JPG格式
     */
    public byte[] compressToJpeg(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 80 JPEG, written into an in-memory stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        // With recycle false the bitmap stays usable afterwards; ShareWechatClient passes false
        // for its thumbnail.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 对于可能会响应结果的分享目标类型。在onActivityResult调用的方法
     */
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);


}
