/*
 * A shared contract: set up with the Application, log in, and hook the exit.
 */
package com.evronia.lib.pay.sdk;

import android.app.Activity;
import android.app.Application;

public interface ISDKService {
    void init(Application application);

    void login(Activity activity, int type, ISDKConnectCallBack connectCallBack);

    void onExit();
}
