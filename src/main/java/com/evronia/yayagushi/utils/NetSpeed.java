/*
 * Returns the total kilobytes this app's uid has received, truncated by integer division, or 0
 * where TrafficStats reports UNSUPPORTED; a cumulative count, not a rate.
 */
package com.evronia.yayagushi.utils;

import android.net.TrafficStats;

import com.evronia.yayagushi.MainApplication;

public class NetSpeed {

    public static long getRxKilobytes() {
        return (TrafficStats.getUidRxBytes(MainApplication.getAppContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                : (TrafficStats.getUidRxBytes(MainApplication.getAppContext().getApplicationInfo().uid) / 1024));//转为KB
    }

}
