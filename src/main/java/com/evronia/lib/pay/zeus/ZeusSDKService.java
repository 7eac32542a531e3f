/*
 * Ties the Zeus platform to the host app's activity lifecycle and to PMIService. A static block
 * registers one instance when the class is loaded. Lifecycle callbacks are forwarded to
 * ZeusPlatform.Lifecycle, and the platform is initialised in login rather than init. onExit tears
 * the platform down and removes the registration.
 */
package com.evronia.lib.pay.zeus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.pay.PMIService;
import com.evronia.lib.pay.sdk.BaseZeusSdkService;
import com.evronia.lib.pay.sdk.ISDKConnectCallBack;
import com.zeus.core.api.ZeusPlatform;

public class ZeusSDKService extends BaseZeusSdkService {

    static {
        // Runs once per class load. After onExit unregisters, nothing in this class registers a
        // new instance again in the same process.
        if (PMIService.resolve(ZeusSDKService.class.getSimpleName()) == null) {
            PMIService.register(ZeusSDKService.class.getSimpleName(), new ZeusSDKService());
        }
    }

    @Override
    public void onStart() {
        ZeusPlatform.Lifecycle.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void login(Activity activity, int i, ISDKConnectCallBack callBack) {
        // Only initialises the platform with the given activity. The int argument and callBack are
        // not used here.
        ZeusPlatform.getInstance().init(activity);
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ZeusPlatform.Lifecycle.onConfigurationChanged(configuration);
    }

    @Override
    public void setCallBack(CallBack callBack) {
        // The callBack argument is ignored, and calling this asks the platform to exit the game.
        ZeusPlatform.getInstance().exitGame();
    }

    @Override
    public void onResume() {
        ZeusPlatform.Lifecycle.onResume();
    }

    @Override
    public void onPause() {
        ZeusPlatform.Lifecycle.onPause();
    }

    @Override
    public void onStop() {
        ZeusPlatform.Lifecycle.onRestart();
    }

    @Override
    public void onDestroy() {
        ZeusPlatform.Lifecycle.onStop();
    }

    @Override
    public void onExit() {
        // The platform's destroy callback runs before the registration is removed.
        ZeusPlatform.Lifecycle.onDestroy();
        if (PMIService.resolve(ZeusSDKService.class.getSimpleName()) != null) {
            PMIService.unregister(ZeusSDKService.class.getSimpleName());
        }
    }
}
