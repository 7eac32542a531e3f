// Stand-in for the video player library's render holder: keeps the view that shows frames; renders nothing.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/**
 * Here addView has an empty body, so mShowView stays null and nothing is added to the container,
 * unlike the library, which adds a render view there.
 */
public class GSYRenderView {
    protected View mShowView;

    public void addView(Context context, ViewGroup textureViewContainer, int rotate, IGSYSurfaceListener gsySurfaceListener, MeasureHelper.MeasureFormVideoParamsListener listener, GSYVideoGLView.ShaderInterface effectFilter, float[] bitmapMatrix, GSYVideoGLViewBaseRender gsyVideoGLViewBaseRender, int defaultRotate) {
    }
}
