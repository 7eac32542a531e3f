// Stand-in for the game engine's drawing surface (the engine is not rebuilt): a GLSurfaceView with no renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
