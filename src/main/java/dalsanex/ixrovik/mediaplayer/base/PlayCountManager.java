/*
 * Wraps the optional PlayCounter from MediaPlayerSetting, read once at construction; when none is
 * configured, both calls do nothing. The controller clears the count on every pause and counts
 * plays through countCurrentPlay.
 */
package dalsanex.ixrovik.mediaplayer.base;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.PlayCounter;

/**
 * 播放量统计管理者
 */
public class PlayCountManager {
    private PlayCounter playCounter;

    public PlayCountManager() {
        this.playCounter = MediaPlayerSetting.getInstance().getPlayCounter();
    }

    /**
     * 清空播放量统计
     */
    public void clearCount() {
        if (playCounter != null) {
            playCounter.clearCount();
        }
    }

    /**
     * 统计播放量
     *
     * @param musicItem 音乐
     */
    public void countPlay(MusicItem<?> musicItem) {
        if (playCounter != null) {
            playCounter.countPlay(musicItem);
        }
    }
}
