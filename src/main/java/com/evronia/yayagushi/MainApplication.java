package com.evronia.yayagushi;

import android.app.Application;
import android.content.Context;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;

/**
 * The program's Application: registered in the manifest, it holds the process-wide context that the
 * rest of the code reads through getInstance(), getApplication(), getContext() and getAppContext().
 */
public class MainApplication extends Application {

    /** Play mode that audio (not picture book) resources are switched to before they play. */
    public static int defaultPlayMode = 2;

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static MainApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DeviceInfoFixManagerImp.getInstance().setContext(this);
    }

    /**
     * Runs once the user has agreed to the terms: the parts that may only start after agreement.
     */
    public void initAfterAgreement() {
    }
}
