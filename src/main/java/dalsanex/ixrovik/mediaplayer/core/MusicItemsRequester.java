/*
 * Supplies items before or after a given one. Implementations must answer through a callback
 * method, because RequestMusicItemsManager re-enables requests only inside these callbacks.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import java.util.List;

public interface MusicItemsRequester {
    void requestNext(MusicItem<?> musicItem, MusicItemsRequesterCallback callback);

    void requestPrevious(MusicItem<?> musicItem, MusicItemsRequesterCallback callback);

    interface MusicItemsRequesterCallback {
        void onRequestFailed(String errorMessage);

        void onNoNextItem(String message, MusicItem<?> musicItem);

        void onItemsReceived(List<MusicItem<?>> items, MusicItem<?> currentMusicItem);
    }
}
