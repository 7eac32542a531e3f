/*
 * Render view for the GSY video player that replaces the default surface creation with
 * CustomTextureSurface. The player calls addView to build its display surface, and the resulting
 * view becomes mShowView.
 */
package com.evronia.yayagushi.view.video;

import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

public class CustomRenderView extends GSYRenderView {
    @Override
    public void addView(Context context, ViewGroup textureViewContainer, int rotate, IGSYSurfaceListener gsySurfaceListener, MeasureHelper.MeasureFormVideoParamsListener listener, GSYVideoGLView.ShaderInterface effectFilter, float[] bitmapMatrix, GSYVideoGLViewBaseRender gsyVideoGLViewBaseRender, int defaultRotate) {
        // The GL shader, bitmap matrix, GL render and default rotation arguments are ignored, so
        // GL effects do not apply here.
        mShowView = CustomTextureSurface.addSurfaceView(context, textureViewContainer, rotate, gsySurfaceListener, listener);
    }
}
