/*
 * Exposes a single yes/no query, isAutoPlay, for implementations to answer.
 */
package dalsanex.ixrovik.mediaplayer.core;

public interface AutoPlayer {
    boolean isAutoPlay();
}
