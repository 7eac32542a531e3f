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

    void playQueueFrom(List<MusicItem<?>> playQueue, int position);

    void setPlayQueueAt(List<MusicItem<?>> playQueue, int position);

    void startForeground(int id, Notification notification);

    void stopPlay();

    void skipToNext();
    void setPlaying(boolean isPlaying);

    void setAutoPlay(boolean autoPlay);

    /**
     * The position is given in milliseconds.
     */
    void setProgress(long progressMilliseconds);

    void seekTo(long progress, MusicItem<?> playingItem);

    void setSpeed(int speed);

    void setPlayMode(@PlayMode.Mode int playMode);

    void setRepeat(boolean state);

    void setMuted(boolean muted);

    // getters
    List<MusicItem<?>> getPlayQueue();

    MusicItem<?> getCurrentItem();

    long getPlayedTime();

    long getTotalDuration();

    long getCurrentPosition();

    int getPlayModeValue();

    // conditions
    boolean isLoading();
    boolean isPaused();

    /**
     * RequestMusicItemsManager checks this before running end-of-queue handling.
     */
    boolean isAutoPlaying();

    boolean hasNext();

    boolean isInForeground();

    /**
     * Can return null; callers check before showing toasts or sending broadcasts.
     */
    Service getService();
}
