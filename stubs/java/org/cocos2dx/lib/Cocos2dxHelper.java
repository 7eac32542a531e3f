// Stand-in for the game engine's helper (the engine is not rebuilt): the engine activity now running.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
