/*
 * Process-wide singleton that binds HomeActivity to AppUseTimeService and forwards pause, resume
 * and settings reloads to it. The service reference arrives later in onServiceConnected, so each
 * forwarding call does nothing until then.
 */
package com.evronia.yayagushi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;

public class AppUserTimeHelper {

    private static AppUserTimeHelper instance;

    private AppUseTimeService service;
    private boolean bound;
    /**
     * Set as soon as bindService is called, because bound only turns true later in the connection
     * callback. unbind checks both flags, so a bind that is still pending is also released.
     */
    private boolean registered;

    public static AppUserTimeHelper getInstance() {
        if (instance == null) {
            synchronized (AppUserTimeHelper.class) {
                if (instance == null) {
                    instance = new AppUserTimeHelper();
                }
            }
        }
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppUseTimeService.AppUserTimeBinder binder = (AppUseTimeService.AppUserTimeBinder) iBinder;
            service = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }
    };

    public void bind(HomeActivity activity) {
        if (!bound) {
            activity.bindService(new Intent(activity,
                            AppUseTimeService.class),
                    connection,
                    Context.BIND_AUTO_CREATE);
            registered = true;
        }
    }

    public void reloadSettings() {
        if (service != null) {
            service.reloadSettings();
        }
    }

    public void unbind(HomeActivity activity) {
        if (bound || registered) {
            bound = false;
            registered = false;
            // A deliberate unbind clears the saved kill data, so the next service start does not
            // restore it.
            if (service != null) {
                service.clearKillTime();
            }
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered; that failure is ignored here.
            try {
                activity.unbindService(connection);
            } catch (Exception e) {

            }
        }
    }

    public void pauseUseTime() {
        if (service != null) {
            service.pauseUseTime();
        }
    }

    public void resumeUseTime() {
        if (service != null) {
            service.resumeUseTime();
        }
    }

}
