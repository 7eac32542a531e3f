/*
 * Pauses the global player while a call rings or is off-hook, and resumes it when the phone
 * returns to idle, but only if it was playing when ringing began. It reads the call state from the
 * intent extras and ignores broadcasts that have no controller, extras or state.
 */
package dalsanex.ixrovik.mediaplayer.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

/**
 * 电话状态广播接收者
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static, so the flag outlives a receiver instance between the ringing and idle broadcasts. It
     * is written only on ringing, so a call that goes straight to off-hook leaves the previous
     * value in place.
     */
    private static boolean wasPlayingBeforeCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        Bundle bundle = intent.getExtras();
        if (controller == null || bundle == null) {
            return;
        }
        String phoneState = (String) bundle.get("state");
        if (phoneState == null) {
            return;
        }

        if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Resumes only if the controller reported isPlaying when the call started ringing.
            if (wasPlayingBeforeCall) {
                controller.pauseOrResume(AudioManager.AUDIOFOCUS_GAIN);
            }
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            wasPlayingBeforeCall = controller.isPlaying();
            // Both ringing and off-hook call pauseOrResume(2) on the controller.
            controller.pauseOrResume(2);
        } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            controller.pauseOrResume(2);
        }
    }
}
