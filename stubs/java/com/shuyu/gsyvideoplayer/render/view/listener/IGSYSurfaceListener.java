// Stand-in for the video player library's surface listener.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceDestroyed(Surface surface);
}
