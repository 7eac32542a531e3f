/*
 * Carries out player actions that arrive as broadcasts, from the media-button receiver or the
 * notification buttons, on the shared PlayerController. createIntentFilter registers exactly the
 * four plain actions that onReceive handles, and the ACTION_PICTURE_* variants are not in it.
 * Close stops playback, leaves the foreground state and removes the player notification.
 */
package com.evronia.yayagushi.mediaplayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

/**
 * Des: 媒体播放控制广播接收
 */

public class MediaPlayerControllerReceiver extends BroadcastReceiver {
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // 线控按钮与notification消息
        intentFilter.addAction(MediaPlayerActionState.ACTION_PLAY_PAUSE);
        intentFilter.addAction(MediaPlayerActionState.ACTION_PREVIOUS);
        intentFilter.addAction(MediaPlayerActionState.ACTION_NEXT);
        intentFilter.addAction(MediaPlayerActionState.ACTION_CLOSE);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        // If the player has not been created yet, every action is ignored.
        if(controller == null) return;

        String action = intent.getAction();
        // Actions are matched case-insensitively against the constants.
        if(MediaPlayerActionState.ACTION_PLAY_PAUSE.equalsIgnoreCase(action)) { // play and pause
            controller.togglePlayPause();
        } else if(MediaPlayerActionState.ACTION_PREVIOUS.equalsIgnoreCase(action)) { // previous
            controller.skipToPrevious();
        } else if(MediaPlayerActionState.ACTION_NEXT.equalsIgnoreCase(action)) { // next
            controller.skipToNext(false);
        } else if(MediaPlayerActionState.ACTION_CLOSE.equalsIgnoreCase(action)) { // delete
            controller.stopPlayback(false);
            controller.stopForeground(true);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(nm != null) {
                // From Android O the player notification's channel, the id MediaStatusBarReceiver
                // creates, is deleted, and showNotification recreates it on its next call; earlier
                // versions cancel notification id 100, the id passed to startForeground.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.deleteNotificationChannel("yystory.player.notifybar");
                } else {
                    nm.cancel(100);
                }
            }
        }
    }
}
