/*
 * Base controller built on Binder: it keeps a numeric play state, broadcasts every state change
 * with the current item, and requests audio focus when playback starts. The constructor registers
 * on the service every receiver configured in SimpleMediaPlayerSetting and creates a
 * SimpleAudioFocusListener that points back at this controller. play() sets state 3 and requests
 * focus; pause() and complete() set 2 and 4 without touching focus; stop() sets 1 and abandons
 * focus. release() resets the state, gives up focus, unregisters and clears the receivers, and
 * drops the service.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayCallback;
import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

import java.util.Map;
import java.util.Set;

public abstract class SimpleAbstractPlayerController extends Binder implements SimplePlayCallback, SimplePlayerController {
    /**
     * Service引用
     */
    protected Service service;
    /**
     * 播放状态
     */

    protected int state = 1;

    /**
     * 当前播放的歌曲
     */
    protected MusicItem<?> currentItem;

    private AudioManager audioManager;
    private SimpleAudioFocusListener audioFocusListener;

    /**
     * Receivers and their filters come from SimpleMediaPlayerSetting. The map must be filled
     * before the controller is built, because registration happens in the constructor.
     */
    protected final Map<BroadcastReceiver, IntentFilter> receivers;
    public SimpleAbstractPlayerController(Service service) {
        this.service = service;
        // The AudioManager comes from the settings' context, not from service. If it is null, the
        // null checks turn the focus calls into no-ops.
        this.audioManager = (AudioManager) SimpleMediaPlayerSetting.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        this.audioFocusListener = new SimpleAudioFocusListener(this);
        this.receivers = SimpleMediaPlayerSetting.getInstance().getReceivers();

        registerReceivers();
    }

    /**
     * 设置播放的焦点
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            // Requests lasting focus for the music stream. The result is ignored, so playback
            // proceeds even if focus is denied.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 将各种广播注册上（需要要在service中注册的广播）
     */
    private void registerReceivers() {
        // Null receivers are skipped, and nothing is registered while service is null.
        Set<BroadcastReceiver> tempReceivers = receivers.keySet();
        for (BroadcastReceiver receiver : tempReceivers) {
            if (receiver != null && service != null) {
                service.registerReceiver(receiver, receivers.get(receiver));
            }
        }
    }

    /**
     * 移除广播接口
     */
    private void unregisterReceivers() {
        Set<BroadcastReceiver> tempReceivers = receivers.keySet();
        for (BroadcastReceiver receiver : tempReceivers) {
            if (receiver != null && service != null) {
                // Unregisters from the same map used for registration, so entries added after
                // construction were never registered.
                service.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * 当前是否是播放状态
     *
     * @return 是否是播放状态
     */
    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    /**
     * 当前是否是暂停状态
     *
     * @return true-是; false-否
     */
    public boolean isPaused() {
        return state == 2;
    }

    public void pause() {
        state = 2;
        // Pausing keeps audio focus; only stop() and release() abandon it.
        SimplePlayerStateChangeBroadcaster.broadcast(state, currentItem);
    }

    public void stop() {
        state = 1;
        SimplePlayerStateChangeBroadcaster.broadcast(state, currentItem);
        abandonAudioFocus();
    }

    public void play() {
        state = 3;
        SimplePlayerStateChangeBroadcaster.broadcast(state, currentItem);
        requestAudioFocus();
    }

    public void complete() {
        // Completion keeps focus and leaves state 4, which counts as neither playing nor paused.
        state = 4;
        SimplePlayerStateChangeBroadcaster.broadcast(state, currentItem);
    }

    /**
     * 释放音频焦点
     */
    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        state = 1;
        // service is cleared last because unregisterReceivers needs it. A second release finds an
        // empty map.
        abandonAudioFocus();
        unregisterReceivers();
        receivers.clear();
        service = null;
    }
}
