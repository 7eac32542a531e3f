// Stand-in for the video player library's GL render type; nothing is drawn.
package com.shuyu.gsyvideoplayer.render.glrender;

public abstract class GSYVideoGLViewBaseRender {
}
