package dalsanex.ixrovik.push_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * A push service as the push library drives it (PushImp fills it): registered once, told of each
 * activity start, and opened or closed by the user's setting.
 */
public interface Push {

    void init(Application application, String umengAppKey, String xiaomiAppId, String xiaomiAppKey,
              String oppoAppKey, String oppoAppSecret);

    void onActivityStart(Activity activity);

    void openPush(Context context);

    void closePush(Context context);
}
