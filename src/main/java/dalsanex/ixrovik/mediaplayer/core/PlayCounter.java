/*
 * Takes one item for each counted play and offers a reset of the counts.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

public interface PlayCounter {
    void countPlay(MusicItem<?> item);

    void clearCount();
}
