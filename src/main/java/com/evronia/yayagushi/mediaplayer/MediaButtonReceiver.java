/*
 * Turns hardware media-button key presses into the app's player-action broadcasts. Only key-down
 * events of the play/pause, next, previous and stop keys are mapped, and every other key or key-up
 * sends nothing. For each mapped key the latest listen record decides whether the ACTION_PICTURE_*
 * variant or the plain action is sent. Every media-button intent that carries a key event ends
 * with abortBroadcast.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;

/**
 * Des: 多媒体按键接收
 */

public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            // Without a KeyEvent extra the method returns before abortBroadcast, so the broadcast
            // keeps going to other receivers.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if(event == null) {
                return;
            }

            int keycode = event.getKeyCode();
            // Key-up events skip the switch and reach abortBroadcast without sending anything, so
            // one press yields one action rather than two.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Headset hook, play and pause keys all become the same toggle action; none of
                    // them forces a specific state.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // Each mapped press runs a database lookup for the latest listen record; a
                        // resource type other than 0 selects the picture action.
                        if(getListenResourceType() != 0) {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PICTURE_PLAY_PAUSE));
                        } else {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PLAY_PAUSE));
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if(getListenResourceType() != 0) {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PICTURE_NEXT));
                        } else {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_NEXT));
                        }
	                    break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if(getListenResourceType() != 0) {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PICTURE_PREVIOUS));
                        } else {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PREVIOUS));
                        }
	                    break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        if(getListenResourceType() != 0) {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PICTURE_CLOSE));
                        } else {
                            context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_CLOSE));
                        }
	                    break;
                    default:
                        break;
                }
            }
            abortBroadcast();
        }
    }

    /**
     * Returns the resourceType of the latest listen record, or 0 when there is none, so with no
     * listen history every key maps to the plain actions.
     */
    private int getListenResourceType() {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getLatestListenRecord();
        if(listenRecord != null) {
            return listenRecord.resourceType;
        }
        return 0;
    }
}
