/*
 * Forwards queue and play-record saves to the savers configured in MediaPlayerSetting, read once
 * in the constructor, and skips each call whose saver is missing. The controller saves records on
 * start, pause and stop, and every five seconds during playback; it saves the queue whenever
 * setPlayQueue or setPlayQueueAt replaces it.
 */
package dalsanex.ixrovik.mediaplayer.base;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueSaver;
import dalsanex.ixrovik.mediaplayer.core.PlayRecordSaver;

import java.util.List;

/**
 * 播放队列与播放记录保存器管理者
 */
public class PlayQueueAndRecordSaverManager {
    private PlayQueueSaver queueSaver;
    private PlayRecordSaver recordSaver;

    public PlayQueueAndRecordSaverManager() {
        this.queueSaver = MediaPlayerSetting.getInstance().getPlayQueueSaver();
        this.recordSaver = MediaPlayerSetting.getInstance().getPlayRecordSaver();
    }

    /**
     * 保存播放记录
     *
     * @param musicItem 音乐
     * @param position 播放位置
     */
    public void saveRecord(MusicItem<?> musicItem, long position) {
        if (recordSaver != null) {
            recordSaver.saveRecord(musicItem, position);
        }
    }

    /**
     * 保存播放队列
     *
     * @param musicItems 播放队列
     */
    public void saveQueue(List<MusicItem<?>> musicItems) {
        if (queueSaver != null) {
            queueSaver.saveQueue(musicItems);
        }
    }
}
