/*
 * Reacts to the version broadcast whose "newVersionInfo" extra StrategyUpdateHelper fills, and may
 * open VersionUpdateActivity. Handling is posted to a Handler. parseVersionInfo accepts
 * "name,code" only when the code is above 13. The screen opens at most once per 14 days, tracked
 * by "interval_pre_android_version_dlg_show", which showVersionUpdateActivity writes before each
 * launch.
 */
package com.evronia.yayagushi.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.module.setting.ui.activity.VersionUpdateActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;

public class VersionUpdateReceiver extends BroadcastReceiver {

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates this receiver,
     * so the posted work runs there.
     */
    private Handler mainHandler = new Handler();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) return;
        if (mainHandler == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used because the activity is started with
                // FLAG_ACTIVITY_NEW_TASK.
                handleNewVersionIntent(context.getApplicationContext(), intent);
            }
        });
    }

    private void handleNewVersionIntent(Context context, Intent intent) {
        String newVersionInfo = intent.getStringExtra("newVersionInfo");
        long lastTime =
                PreferencesUtil.getInstance(MainApplication.getAppContext())
                        .getLong("interval_pre_android_version_dlg_show", 0);

        try {
            String[] version = parseVersionInfo(newVersionInfo);
            long current = System.currentTimeMillis();
            // Fourteen days is 1,209,600,000 ms. With no stored time, lastTime is 0, the limit
            // lies far in the past, and the screen may show at once.
            long lastLimit = lastTime + 1000L * 3600 * 24 * 14;
            long interval = current - lastLimit;
            if (interval >= 0) {
                if(version != null) {
                    showVersionUpdateActivity(context, current, version[0]);
                } else {
                    long versionCode = PreferencesUtil.getInstance(MainApplication.getAppContext()).getLong("current_android_version_code", 0);
                    String versionName = PreferencesUtil.getInstance(MainApplication.getAppContext()).getString("current_android_version_name", "");
                    if(versionCode > 0 && 13 == versionCode) {
                       showVersionUpdateActivity(context, current, versionName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVersionUpdateActivity(Context context, long current, String versionName) {
        // The time is saved before the launch, so the 14-day wait restarts whenever the screen is
        // requested.
        PreferencesUtil.getInstance(MainApplication.getAppContext()).setLong("interval_pre_android_version_dlg_show", current);
        Intent intent1 = new Intent(context, VersionUpdateActivity.class);
        intent1.putExtra("versionName", versionName);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }

    /**
     * Examples: "2.0,14" returns ["2.0", "14"]; "2.0,13", "2.0,x" and "2.0" (no comma) return
     * null. Fields after the second are kept in the returned array.
     */
    public static String[] parseVersionInfo(String info) {
        String[] version = null;
        if (!TextUtils.isEmpty(info)) {
            if(info.contains(",")) {
                version = info.split(",");
            }
            if(version != null && version.length >= 2) {
                String versionCode = version[1];
                if (!TextUtils.isEmpty(versionCode)) {
                    if(Utils.isInteger(versionCode) && Integer.parseInt(version[1]) > 13) {
                        return version;
                    }
                }
            }
        }
        return null;
    }
}
