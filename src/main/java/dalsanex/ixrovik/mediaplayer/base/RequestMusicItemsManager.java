/*
 * Fetches neighbouring items from the globally configured MusicItemsRequester, one request at a
 * time. Both request methods clear the ready flag before delegating, and each callback method sets
 * it back, so calls made while a request is pending are dropped. Received items replace the
 * controller's queue and start an automatic skip. An empty result counts as no next item, which
 * may broadcast a recommendation request and stop a loading controller.
 */
package dalsanex.ixrovik.mediaplayer.base;

import android.app.Service;
import android.content.Intent;
import android.widget.Toast;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.MusicItemsRequester;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import java.io.Serializable;
import java.util.List;

class RequestMusicItemsManager {

    /**
     * Both request methods share this flag, and a requester that never calls back leaves it false,
     * blocking every later request.
     */
    private boolean ready = true;

    private PlayerController controller;

    RequestMusicItemsManager(PlayerController controller) {
        this.controller = controller;
    }

    private MusicItemsRequester.MusicItemsRequesterCallback callback = new MusicItemsRequester.MusicItemsRequesterCallback() {
        @Override
        public void onRequestFailed(String errorMessage) {
            Service service = controller.getService();
            if (service != null) {
                Toast.makeText(service, errorMessage, Toast.LENGTH_SHORT).show();
            }

            ready = true;
            controller.isPlaying();
        }

        @Override
        public void onNoNextItem(String message, MusicItem<?> musicItem) {
            if (controller.getService() != null && controller.isEnded()) {
                Intent intent = new Intent("recommend.resource.action");
                if (musicItem != null) {
                    // getData must return a Serializable or null; any other type makes this cast
                    // throw ClassCastException.
                    Serializable albumBaseInfo = (Serializable) musicItem.getData();
                    if (albumBaseInfo != null) {
                        intent.putExtra("currentMusicItem", albumBaseInfo);
                    }
                }
                MediaPlayerSetting.getInstance().getContext().sendBroadcast(intent);
            }

            ready = true;
            // Only AbstractPlayerController exposes onStopped, so other controller types are left
            // untouched here.
            if (controller.isLoading() && controller instanceof AbstractPlayerController) {
                ((AbstractPlayerController) controller).onStopped();
            }

            controller.isPlaying();
        }

        @Override
        public void onItemsReceived(List<MusicItem<?>> items, MusicItem<?> currentMusicItem) {
            if (items != null && !items.isEmpty()) {
                // The queue is replaced first so that skipToNext(true) moves within the new items.
                controller.setPlayQueue(items);
                controller.skipToNext(true);
            } else {
                onNoNextItem("没有下一首了", currentMusicItem);
            }

            // Because this is set after skipToNext, a requestNext raised during that skip is still
            // dropped. On the empty path onNoNextItem has already reset it.
            ready = true;
        }
    };

    void requestNext(MusicItem<?> musicItem) {
        MusicItemsRequester musicItemsRequester = MediaPlayerSetting.getInstance().getMusicItemsRequester();
        // This path runs only while no request is in flight, and its callback sets ready back to
        // true.
        if (ready && (musicItemsRequester == null || musicItem == null)) {
            callback.onNoNextItem("没有下一首了", musicItem);
            return;
        }

        if (!ready) {
            return;
        }

        ready = false;
        musicItemsRequester.requestNext(musicItem, callback);
    }

    void requestPrevious(MusicItem<?> musicItem) {
        MusicItemsRequester musicItemsRequester = MediaPlayerSetting.getInstance().getMusicItemsRequester();
        // Unlike requestNext, a missing requester or item is reported as a failure, which shows a
        // toast instead of broadcasting.
        if (ready && (musicItemsRequester == null || musicItem == null)) {
            callback.onRequestFailed("没有上一首了");
            return;
        }

        if (!ready) {
            return;
        }

        ready = false;
        musicItemsRequester.requestPrevious(musicItem, callback);
    }
}
