/*
 * Forwards app events to SDK service objects that are chosen at runtime by class name. Every
 * method follows the same path: load the named class, build an instance only to read its simple
 * name, pass that name to PMIService.resolve, cast the result to the needed base type, and call
 * one method on it if it is not null. No state is kept between calls, so each call repeats the
 * whole lookup. Any exception is printed and the call then does nothing; this covers an unknown
 * class, a failing constructor and a wrong cast.
 */
package com.evronia.lib.pay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.pay.PMIService;

public class UnionSDKModuleTool {

    /**
     * Returns the string that the resolved BaseHwSdkService extracts from data. It returns null
     * when the lookup yields nothing or any step throws.
     */
    public static String parseHwIntent(Intent data, String clazzName){
        String payResult = null;
        try {
            // clazzName must be a fully qualified class name. An unknown name throws, and the
            // catch below handles it.
            Class clazz = Class.forName(clazzName);
            // newInstance needs an accessible no-argument constructor and runs it on every call.
            // That instance is then dropped, and only its simple name serves as the lookup key. If
            // the resolved object is not a BaseHwSdkService, the cast throws and the exception is
            // caught.
            BaseHwSdkService hwSdkService = (BaseHwSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (hwSdkService != null){
                payResult = hwSdkService.parseIntent(data);
            }
        } catch (Exception e) {
           // After an exception, payResult keeps its initial null.
           e.printStackTrace();
        }
        // The value is null unless parseIntent ran and returned something.
        return payResult;
    }

    /**
     * The cast is to ISDKService, so any of the Base*SdkService types can log in here. The type
     * and the callback pass through unchanged.
     */
    public static void loginSdk(Activity activity, String clazzName, int type, ISDKConnectCallBack connectCallBack) {
        try {
            Class clazz = Class.forName(clazzName);
            ISDKService sdkService = (ISDKService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.login(activity,type,connectCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment starts only when the resolved object is a BaseOppoSdkService.
     */
    public static void startOppoPay(Activity activity, String clazzName, BaseOppoSdkService.CallBack callBack) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseOppoSdkService oppoSdkService = (BaseOppoSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (oppoSdkService != null){
                oppoSdkService.startPay(activity,callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the Application to any resolved ISDKService implementation.
     */
    public static void initSdk(Application application, String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            ISDKService sdkService = (ISDKService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.init(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a BaseZeusSdkService that keeps the empty base onExit, this call has no effect.
     */
    public static void exitSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            ISDKService sdkService = (ISDKService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays the Activity result unchanged; a null data Intent is passed on as null.
     */
    public static void dispatchActivityResult(String clazzName, int requestCode, int resultCode, @Nullable Intent data) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onActivityResult(requestCode,resultCode,data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays a permission result, passing the same array references on.
     */
    public static void dispatchPermissionResult(String clazzName, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays a new Intent to the resolved BaseZeusSdkService.
     */
    public static void dispatchNewIntent(String clazzName, Intent intent) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onNewIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays a configuration change to the resolved BaseZeusSdkService.
     */
    public static void dispatchConfigurationChanged(String clazzName, Configuration newConfig) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the callback to the resolved service's setCallBack.
     */
    public static void setZeusCallBack(String clazzName, BaseZeusSdkService.CallBack callBack) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.setCallBack(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This relay and the resume, pause, stop and destroy relays below only forward events. Nothing
     * here enforces their order.
     */
    public static void startZeusSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards onResume.
     */
    public static void resumeZeusSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards onPause.
     */
    public static void pauseZeusSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards onStop.
     */
    public static void stopZeusSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards onDestroy.
     */
    public static void destroyZeusSdk(String clazzName) {
        try {
            Class clazz = Class.forName(clazzName);
            BaseZeusSdkService sdkService = (BaseZeusSdkService) PMIService.resolve(clazz.newInstance().getClass().getSimpleName());
            if (sdkService != null){
                sdkService.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
