/*
 * Adds to ISDKService an abstract payment start that takes an Activity and a callback.
 */
package com.evronia.lib.pay.sdk;

import android.app.Activity;

public abstract class BaseOppoSdkService implements ISDKService {

    public abstract void startPay(Activity activity, CallBack callBack);

    public interface CallBack{

    }
}
