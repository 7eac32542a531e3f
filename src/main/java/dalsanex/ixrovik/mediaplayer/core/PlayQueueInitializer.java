/*
 * An implementation receives the controller and can fill its queue through the controller's
 * setters.
 */
package dalsanex.ixrovik.mediaplayer.core;

/**
 * 初始化播放队列
 *
 */
public interface PlayQueueInitializer {
    void initQueue(PlayerController controller);
}
