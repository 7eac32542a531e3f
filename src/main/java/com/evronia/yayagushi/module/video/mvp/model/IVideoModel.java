/*
 * Model contract for the video screen: observables for one chapter's detail and for a resource's
 * price info, which the presenter subscribes to and zips.
 */
package com.evronia.yayagushi.module.video.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;

import io.reactivex.Observable;

public interface IVideoModel extends IModel {
    /**
     * The presenter always passes 1 for type.
     */
    Observable<ChapterDetailItem> getChapterDetail(int cacheFlags, long resourceId, long chapterId, int type);
    Observable<PriceInfo> getPriceInfo(long resourceId, int resourceType);
}
