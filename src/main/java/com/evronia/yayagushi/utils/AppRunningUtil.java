/*
 * Queries ActivityManager about running processes and tasks: whether a named process is in the
 * foreground, whether a named activity class is on top of the front task, and the pid of a named
 * process. Each method matches names exactly with TextUtils.equals. Each falls back to false or -1
 * when the service or its lists are unavailable.
 */
package com.evronia.yayagushi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.evronia.lib.common.utils.StringUtil;

import java.util.List;

public class AppRunningUtil {
    /**
     * Returns true only when a process with exactly this name reports IMPORTANCE_FOREGROUND. A
     * match at a lower importance keeps the scan going, and a null or empty process list gives
     * false.
     */
    public static boolean isProcessForeground(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null && processInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (TextUtils.equals(info.processName, processName)) {
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String activityName){
        boolean isInTopActivity = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just one task, the front one, and compares the full class name of its top
            // activity. Any exception from the lookup, including a null service, yields false.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am
                    .getRunningTasks(1);
            if(taskInfoList != null && !taskInfoList.isEmpty()){
                isInTopActivity = TextUtils.equals(taskInfoList.get(0).topActivity.getClassName(), activityName);
            }

        } catch (Exception e) {
            isInTopActivity = false;
        }

        return isInTopActivity;
    }

    public static int getProcessPid(Context context, String processName) {
        // An empty name returns -1 at once. Otherwise the method returns the pid of the first
        // process whose name matches, or -1 when none matches.
        if (StringUtil.isEmpty(processName)) {
            return -1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (info != null && TextUtils.equals(processName, info.processName)) {
                        return info.pid;
                    }
                }
            }
        }
        return -1;
    }
}
