/*
 * Handles the sleep-timer broadcasts; the time and count actions take the same path. If
 * Cfg.cocosEnabled and Cfg.interactionActive are both set, it sends a cocos time-end broadcast and
 * clears the stored sleep setting. Otherwise it stops the shared PlayerController. If that player
 * was playing, it also broadcasts the time-end action that TimingEndReceiver listens for.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.utils.PreferencesUtil;

/**
 * 描述：睡眠模式
 */

public class SleepModeReceiver extends BroadcastReceiver {
    private static final String SLEEP_MODE_TIME = "yystory.sleep.mode.time";
    private static final String SLEEP_MODE_COUNT = "yystory.sleep.mode.count";

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SLEEP_MODE_TIME);
        filter.addAction(SLEEP_MODE_COUNT);
        return filter;
    }

    private void sendCocosTimeEndBroadcast() {
        Intent intent = new Intent("yystory.cocos.time.end.mode");
        MediaPlayerSetting.getInstance().getContext().sendBroadcast(intent);
    }

    private void sendTimeEndBroadcast() {
        Intent intent = new Intent("yystory.time.end.mode");
        MediaPlayerSetting.getInstance().getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so both registered actions behave the same. In
        // this branch playback is not stopped here.
        if (Cfg.cocosEnabled && Cfg.interactionActive) {
            sendCocosTimeEndBroadcast();
            PreferencesUtil.getInstance(MainApplication.getContext()).setString("setting_sleep_mode", "");
        } else {
            PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
            // Without a player there is nothing to stop and no broadcast is sent.
            if (playerController == null) {
                return;
            }

            // Only a stop from playing sends the time-end broadcast. Stopping an item that is
            // still loading ends it silently, and a paused player is left alone.
            if (playerController.isPlaying()) {
                playerController.stopPlayback(false);
                sendTimeEndBroadcast();
            } else if (playerController.isLoading()
                    && !playerController.isPlaying()
                    && !playerController.isPaused()) {
                playerController.stopPlayback(false);
            }
        }
    }
}
