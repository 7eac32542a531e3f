package com.evronia.lib.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * What the app reports about the device: its kind, screen, and (with the phone permission) IMEI/SIM.
 */
public class DeviceInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** "Pad" for a screen of 600dp or more on its short side, else "Android". */
    public static String getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "Pad" : "Android";
    }

    /** Maker, model, Android version and screen size, "/"-separated. */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + dm.widthPixels + "x" + dm.heightPixels;
    }

    private static TelephonyManager telephony(Context context) {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI, "" without the permission or where the system refuses it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** {SIM operator, subscriber id (IMSI)}; each "" when not known. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String[] getSimInfo(Context context) {
        String[] info = {"", ""};
        TelephonyManager tm = telephony(context);
        if (tm != null) {
            try {
                info[0] = tm.getSimOperator() == null ? "" : tm.getSimOperator();
                info[1] = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
            } catch (SecurityException e) {
                // refused on this system: left empty
            }
        }
        return info;
    }
}
