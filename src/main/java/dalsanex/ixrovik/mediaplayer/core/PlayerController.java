/*
 * Contract for a player bound to an Android Service. It covers queue setters, transport commands,
 * seeking, foreground notification handling, getters for queue and position, and state predicates.
 * RequestMusicItemsManager loads a fetched list by calling setPlayQueue and then skipToNext(true).
 * It reads isEnded, isLoading and getService to decide whether to broadcast or stop. PlayState is
 * an empty annotation kept only in source.
 */
package dalsanex.ixrovik.mediaplayer.core;

import android.app.Notification;
import android.app.Service;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface PlayerController {
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
    }

    // setters
    void setPlayQueue(List<MusicItem<?>> playQueue);

    void initPlayQueue(List<MusicItem<?>> playQueue, int position);

    void setPlayQueueAt(List<MusicItem<?>> playQueue, int position);

    void startForeground(int id, Notification notification);

    void togglePlayPause();

    void skipToPrevious();
    void skipToNext(boolean isAuto);

    void playCurrentItem(boolean playNow);

    void setProgress(long progressMilliseconds);

    void seekTo(long progress, MusicItem<?> playingItem);

    void pauseOrResume(int request);

    void setPlayMode(@PlayMode.Mode int playMode);

    void stopPlayback(boolean rewind);

    void stopForeground(boolean removeNotification);

    // getters
    List<MusicItem<?>> getPlayQueue();

    MusicItem<?> getCurrentItem();

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    int getCurrentIndex();

    // conditions
    boolean isPlaying();
    boolean isPaused();

    boolean isLoading();

    boolean isStopped();

    boolean isEnded();

    /**
     * RequestMusicItemsManager treats null as meaning there is no service, and skips toasts and
     * broadcasts in that case.
     */
    Service getService();
}
