/*
 * Sets and cancels wall-clock alarms for a PendingIntent through the system AlarmManager obtained
 * from an Activity. scheduleAlarm cancels any pending alarm for the same intent before setting a
 * new one.
 */
package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmManagerHelper {
    /**
     * A null activity or missing service makes this do nothing.
     */
    public static void cancelAlarm(Activity activity, PendingIntent pendingIntent){
        if (activity == null) return;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleAlarm(Activity activity, PendingIntent pendingIntent, long triggerAtMillis){
        if(activity == null) return;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            //先关闭
            alarmManager.cancel(pendingIntent);
            // A time of 0 or less only cancels, which lets callers clear an alarm through this
            // method.
            if(triggerAtMillis <= 0) return;
            // From API 23 the alarm also fires in Doze idle. From API 19 exact timing needs
            // setExact, because set() may be batched; below 19, set() fires exactly. RTC_WAKEUP
            // takes wall-clock time and wakes the device.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        }
    }

}
