/*
 * Declares the callbacks MediaPlayerPresenter uses to hand over the connected PlayerController and
 * forward state changes for this resource's chapters.
 */
package com.evronia.yayagushi.module.detail.mvp.contract;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.layzaudio.lib.arms.mvp.IView;

public interface MediaPlayerContract {
    interface View extends IView {
        void onPlayerStateChanged(MusicItem<?> musicItem, int state);

        void onPlayerConnected(PlayerController playerController);
    }
}
