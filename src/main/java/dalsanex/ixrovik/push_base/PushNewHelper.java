package dalsanex.ixrovik.push_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The push library's entry: the application registers its push implementation here once, and the
 * settings start and stop push through it.
 */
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
        private Push push;

        /**
         * Registers the device through the implementation, which from then on hears of every
         * activity start and of each start and stop of push.
         */
        public void init(Application application, Push push, String umengAppKey, String xiaomiAppId,
                         String xiaomiAppKey, String oppoAppKey, String oppoAppSecret) {
            this.push = push;
            push.init(application, umengAppKey, xiaomiAppId, xiaomiAppKey, oppoAppKey, oppoAppSecret);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    push.onActivityStart(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        /** Before push is registered there is nothing to start. */
        public void startPush(Context context) {
            if (push != null) {
                push.openPush(context);
            }
        }

        public void stopPush(Context context) {
            if (push != null) {
                push.closePush(context);
            }
        }
    }
}
