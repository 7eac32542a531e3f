/*
 * Serves as the video's render target. addSurfaceView places a fresh instance that fills the
 * container. The texture listener wraps each new SurfaceTexture in a Surface and reports it to the
 * IGSYSurfaceListener, and destruction reports that same Surface. Measuring shrinks one side so
 * the view matches the aspect ratio given by the video-params listener.
 */
package com.evronia.yayagushi.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/**
 * Texture view that shows the video frames and hands its surface to the player's listener.
 */
public class CustomTextureSurface extends TextureView implements TextureView.SurfaceTextureListener {
    private IGSYSurfaceListener mSurfaceListener;
    private MeasureHelper.MeasureFormVideoParamsListener mVideoParamsListener;
    private Surface mSurface;

    public CustomTextureSurface(Context context) {
        super(context);
        // The view listens to its own texture, so the surface callbacks below run for every
        // instance.
        setSurfaceTextureListener(this);
    }

    /**
     * Replaces the container's content with a new surface, rotated by the given degrees.
     */
    public static CustomTextureSurface addSurfaceView(Context context, ViewGroup textureViewContainer, int rotate,
                                                      IGSYSurfaceListener gsySurfaceListener,
                                                      MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        // Emptying the container first leaves only the new surface in it.
        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        CustomTextureSurface surface = new CustomTextureSurface(context);
        surface.mSurfaceListener = gsySurfaceListener;
        surface.mVideoParamsListener = videoParamsListener;
        surface.setRotation(rotate);
        textureViewContainer.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return surface;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the video's aspect ratio inside the measured box.
        if (mVideoParamsListener != null && mVideoParamsListener.getCurrentVideoWidth() > 0
                && mVideoParamsListener.getCurrentVideoHeight() > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int videoWidth = mVideoParamsListener.getCurrentVideoWidth();
            int videoHeight = mVideoParamsListener.getCurrentVideoHeight();
            // Compares the two ratios by cross-multiplying in long, which avoids division and int
            // overflow. For a 1080x1080 box and a 1920x1080 video, 1920*1080 > 1080*1080, so the
            // height becomes 1080*1080/1920 = 607 and the width stays 1080.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made for each available texture and kept, so destruction can report the
        // same object.
        mSurface = new Surface(surfaceTexture);
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceDestroyed(mSurface);
        }
        // Returning true tells the TextureView that it may release the SurfaceTexture now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
