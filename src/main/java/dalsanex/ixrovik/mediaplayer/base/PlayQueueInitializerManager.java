/*
 * Passes the controller to the PlayQueueInitializer configured in MediaPlayerSetting, read at
 * construction. The controller calls this once from its own constructor, and nothing happens when
 * no initializer is configured.
 */
package dalsanex.ixrovik.mediaplayer.base;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueInitializer;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

/**
 * 播放对列初始化管理器
 */
class PlayQueueInitializerManager {

    private PlayQueueInitializer queueInitializer;

    public PlayQueueInitializerManager(){
        queueInitializer = MediaPlayerSetting.getInstance().getPlayQueueInitializer();
    }

    /**
     * 初始化播放队列
     *
     * @param controller 播放控制器
     */
    public void initQueue(PlayerController controller) {
        if (queueInitializer != null) {
            queueInitializer.initQueue(controller);
        }
    }
}
