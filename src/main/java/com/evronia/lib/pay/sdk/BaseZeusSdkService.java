/*
 * Adds Activity lifecycle and result hooks to ISDKService so a host can forward each event to the
 * service. UnionSDKModuleTool resolves the service by class name and calls these hooks.
 */
package com.evronia.lib.pay.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseZeusSdkService implements ISDKService {

    public abstract void onStart();

    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                 @NonNull int[] grantResults);

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * This method is empty by default, so subclasses need not handle exit.
     */
    @Override
    public void onExit() {

    }

    public abstract void setCallBack(CallBack callBack);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();


    /**
     * The interface declares no methods, so any object satisfies it.
     */
    public interface CallBack {

    }
}
