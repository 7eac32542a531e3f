// Stand-in for the push service library's interface that a push implementation (PushImp) fills.
package dalsanex.ixrovik.push_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface Push {

    void init(Application application, String umengAppKey, String xiaomiAppId, String xiaomiAppKey,
              String oppoAppKey, String oppoAppSecret);

    void onActivityStart(Activity activity);

    void openPush(Context context);

    void closePush(Context context);
}
