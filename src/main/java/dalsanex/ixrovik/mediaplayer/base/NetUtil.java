/*
 * Checks connectivity through the system ConnectivityManager's active network.
 */
package dalsanex.ixrovik.mediaplayer.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetUtil {


    /**
     * 判断当前是否有可用网络
     *
     * @param context 上下文
     * @return true ok    false 网络异常
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = NetUtil.getNetworkInfo(context);
        // True only for an active network that is both connected and available. A missing
        // ConnectivityManager or no active network gives null here, and therefore false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    /**
     * 获取当前网络信息
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }
}
