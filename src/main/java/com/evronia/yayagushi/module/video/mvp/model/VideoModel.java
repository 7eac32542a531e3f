/*
 * Implements the video model by returning the ServerManager observables directly, with every
 * argument passed through unchanged; scheduling, combining and error handling are left to the
 * presenter that subscribes.
 */
package com.evronia.yayagushi.module.video.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class VideoModel extends BaseViewModel implements IVideoModel {
    @Override
    public Observable<ChapterDetailItem> getChapterDetail(int cacheFlags, long resourceId, long chapterId, int type) {
        return ServerManager.getChapterDetail(cacheFlags, resourceId, chapterId, type);
    }

    @Override
    public Observable<PriceInfo> getPriceInfo(long resourceId, int resourceType) {
        return ServerManager.getEntityPrice(resourceId, resourceType);
    }
}
