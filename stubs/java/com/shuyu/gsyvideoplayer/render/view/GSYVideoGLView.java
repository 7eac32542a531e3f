// Stand-in for the video player library's GL view type: only the shader type that callers name.
package com.shuyu.gsyvideoplayer.render.view;

public class GSYVideoGLView {
    public interface ShaderInterface {
    }
}
