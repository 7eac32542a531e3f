/*
 * Every query starts from the connectivity service of the application context and reads either the
 * active network or the network of one given type. A missing service or a missing network counts
 * as not connected. The boolean checks and the type and name getters differ only in which
 * NetworkInfo flags they require before answering.
 */
package com.evronia.lib.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from ConnectivityManager.
 */
public class NetUtil {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The network of that type (ConnectivityManager.TYPE_MOBILE, TYPE_WIFI), or null. */
    public static NetworkInfo getNetworkInfo(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getNetworkInfo(type);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than isNetworkConnected: the active network must also report itself available.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Gives the same answer as isNetworkConnected.
     */
    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /** The type of the connected network (ConnectivityManager.TYPE_*), -1 when none is connected. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // When nothing is connected, the -1 never equals TYPE_WIFI, so isWifi is then false.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifi(Context context) {
        // Asks about the active connected network. isWifiConnected instead asks for the Wi-Fi
        // network directly, whichever network is active.
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" (the type names of NetworkInfo) or "NONE". */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is present but not connected also gives "NONE".
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
