// Plain stand-in for the push service library: starting and stopping push do nothing here.
package dalsanex.ixrovik.push_base;

import android.content.Context;

public class PushNewHelper {

    private static final PushNewHelper INSTANCE = new PushNewHelper();

    private final PushManager pushManager = new PushManager();

    public static PushNewHelper getInstance() {
        return INSTANCE;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public static class PushManager {
        public void startPush(Context context) {
        }

        public void stopPush(Context context) {
        }
    }
}
