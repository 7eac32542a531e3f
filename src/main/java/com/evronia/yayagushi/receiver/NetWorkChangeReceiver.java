/*
 * Listens for connectivity-change broadcasts. When the network is connected and its type differs
 * from the last one seen, it calls OneKeyLoginHelper.requestPhoneScrip with a null listener. The
 * first broadcast received is always ignored.
 */
package com.evronia.yayagushi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.utils.OneKeyLoginHelper;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * The first broadcast is consumed without any action, whether or not the network is up.
     */
    private boolean firstEvent = true;

    private int lastNetType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
            int currentType = NetUtil.getNetworkType(context);
            boolean isAvailable = NetUtil.isNetworkAvailable(context);
            if (isAvailable) {
                if (!firstEvent) {
                    // lastNetType only changes here, so after the skipped first event it is still
                    // -1, and the next connected event of any type triggers a request.
                    if (lastNetType != currentType) {
                        lastNetType = currentType;
                        OneKeyLoginHelper.getInstance().requestPhoneScrip((OneKeyLoginHelper.OneKeyLoginPhoneScripListener) null);
                    }
                }
            }
            firstEvent = false;
        }
    }
}
