package dalsanex.ixrovik.mediaplayer.base;

import android.media.AudioManager;

import dalsanex.ixrovik.mediaplayer.core.PlayerController;

/**
 * Forwards focus changes to the controller; a null controller ignores them. Both transient losses
 * set play mode 2 before pauseOrResume(2), which onPlayPaused uses to keep focus. A permanent loss
 * turns repeat off.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    private PlayerController controller;

    public AudioFocusListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (controller == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                controller.pauseOrResume(AudioManager.AUDIOFOCUS_GAIN);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                controller.stopPlayback(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                controller.setPlayMode(2);
                controller.pauseOrResume(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                controller.setPlayMode(2);
                controller.pauseOrResume(2);
                break;
            default:
                break;
        }
    }
}
