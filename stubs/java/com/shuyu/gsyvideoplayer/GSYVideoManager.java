// Stand-in for the video player library's manager: keeps the current player and releases it; it plays nothing.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private StandardGSYVideoPlayer mCurrentPlayer;

    public static GSYVideoManager a() {
        return INSTANCE;
    }

    /** Releases the player that is playing now, if any. */
    public static void b() {
        StandardGSYVideoPlayer player = INSTANCE.mCurrentPlayer;
        INSTANCE.mCurrentPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    /** Drops the current player when it belongs to the given context. */
    public void b(Context context) {
        if (mCurrentPlayer != null && mCurrentPlayer.getContext() == context) {
            mCurrentPlayer = null;
        }
    }

    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        mCurrentPlayer = player;
    }
}
