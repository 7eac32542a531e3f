/*
 * Reads device identifiers from the Android platform as strings. The getters return the empty
 * string instead of throwing when the permission they check is not granted or a platform call
 * throws, and they print the stack trace in the latter case. getImei, getImsi and getAndroidId
 * also return the empty string for a null context.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class DeviceUtils {

    /*
     * get imei
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                // getImei is only available from API 26, so older levels fall back to getDeviceId.
                return Build.VERSION.SDK_INT < 26 ? telephonyManager.getDeviceId() : telephonyManager.getImei();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /*
     * get imsi
     */
    public static String getImsi(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                return telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    //获取AndroidId
    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null result and one specific fixed ID value, compared case-insensitively, are both
            // reported as the empty string.
            if (androidId == null || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                androidId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    //获取SerialNo
    public static String getSerialNo(Context context) {
        // The context is only used on Android 8.0 and later, in the permission check, and any
        // exception there is caught below.
        String serialNo = "";
        try {
            // Below 8.0 the Build.SERIAL field is read without a permission check; from 8.0 on,
            // getSerial is called only when READ_PHONE_STATE is granted, and otherwise the value
            // stays empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //android 8.0 以下
                serialNo = Build.SERIAL;
            } else {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    serialNo = Build.getSerial();
                }
            }

            // A null value or "unknown" in any letter case is normalized to the empty string.
            if (serialNo == null || serialNo.equalsIgnoreCase("unknown")) {
                serialNo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNo;
    }
}
