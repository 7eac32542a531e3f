/*
 * Checks the global play mode before each item plays. Items whose data is a ResourceChapterItem
 * with parentResourceType 1 force play mode 2, and all other chapter items force
 * MainApplication.defaultPlayMode. The setting is written only when it differs, and every item is
 * accepted, so playback is never blocked here.
 */
package com.evronia.yayagushi.mediaplayer;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

/**
 * Des: 每本资源的播放模式是否正确
 */

public class PlayModeInterceptor implements PrePlayInterceptor {
    @Override
    public <T> void interceptBeforePlay(MusicItem<T> item, InterceptorCallback callback) {
        // Items without ResourceChapterItem data are accepted without changing the play mode.
        if(!(item.getData() instanceof ResourceChapterItem)) {
            callback.onAccepted(item);
            return;
        }
        ResourceChapterItem chapterItem = (ResourceChapterItem) item.getData();
        int playMode = MediaPlayerSetting.getInstance().getPlayMode();
        if(chapterItem.parentResourceType == 1) {
            // 图片类资源固定使用播放模式2
            if(playMode != 2) {
                MediaPlayerSetting.getInstance().edit()
                        .setPlayMode(2)
                        .apply();
            }
        } else {
            if(playMode != MainApplication.defaultPlayMode) {
	            MediaPlayerSetting.getInstance().edit()
                        .setPlayMode(MainApplication.defaultPlayMode)
                        .apply();
            }
        }

        callback.onAccepted(item);
    }
}
