// Stand-in for the game engine's script bridge (the engine is not rebuilt): no script runs, so nothing is evaluated.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        return 0;
    }
}
