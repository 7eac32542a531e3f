/*
 * Turns audio focus changes into controller.setState calls: regaining focus sends 1, while
 * permanent, transient and can-duck losses all send 2. In SimpleExoPlayerControllerImpl, those
 * values resume and pause playback. Other focus values are ignored, and a null controller ignores
 * everything.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.media.AudioManager;

import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

/**
 * 音频焦点监听器
 */
public class SimpleAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private SimplePlayerController controller;
    public SimpleAudioFocusListener(SimplePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (controller == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                controller.setState(1);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                controller.setState(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                controller.setState(2);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                controller.setState(2);
                break;
        }
    }
}
