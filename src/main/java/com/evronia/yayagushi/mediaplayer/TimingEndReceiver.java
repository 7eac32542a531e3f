/*
 * On the "yystory.time.end.mode" broadcast, clears the stored sleep setting and opens the
 * timing-end reminder screen.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.PreferencesUtil;

/**
 * 描述：定时接收器
 */

public class TimingEndReceiver extends BroadcastReceiver {
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("yystory.time.end.mode");
        return filter;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Null intents and any other action are ignored. The setting is cleared before the jump,
        // so the finished timer no longer appears as set.
        if (intent != null && "yystory.time.end.mode".equals(intent.getAction())) {
            PreferencesUtil.getInstance(MainApplication.getContext()).setString("setting_sleep_mode", "");
            //跳转到点提醒页面
            JumpManager.openTimingEnd(context);
        }
    }
}
