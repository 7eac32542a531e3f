/*
 * Contract for story resource calls such as chapter details, collections, prices and
 * recommendations, obtained through ServerFactory.getResourceServer. The first three methods
 * return their result directly; the rest return RxJava Observables.
 */
package com.evronia.yayagushi.server;

import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetail;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.model.usercenter.CollectSet;
import com.evronia.yayagushi.model.usercenter.CollectStatus;

import io.reactivex.Observable;

import java.util.List;

public interface ResourceServerInterface {
    /**
     * cacheModel comes last here, while the Observable methods such as getChapterDetail take it as
     * their first argument, so keep the order straight when switching between the two forms.
     */
    ChapterDetailItem getChapterDetailItem(long resourceId, long id, int type, int cacheModel);

    DataResult<ChapterDetail> getChapterDetailResult(long resourceId, long albumId, int type, int cacheModel);

    DataResult<InteractionFile> getInteractionFile(long resourceId);

    Observable<CollectSet> getCollectSet(int cacheModel, String entityTypes, int size);

    Observable<CollectStatus> getCollectStatus(int entityType, long entityId);

    /**
     * Observable counterpart of getChapterDetailItem, with albumId in the position where that
     * method takes id.
     */
    Observable<ChapterDetailItem> getChapterDetail(int cacheModel, long resourceId, long albumId, int type);

    Observable<List<ChapterItem>> getChapterList(int cacheModel, long resourceId, int sortFlag, int pageNo, int pageSize);

    Observable<ResourceDetailSet> getResourceDetailSet(int cacheModel, long resourceId);

    Observable<List<ResourceItem>> getRecommendListByListen(long resourceId, int size);

    Observable<PriceInfo> getPriceInfo(long resourceId, int resourceType);

    Observable<DataResult> logoff(int type, String verifyCode);

    Observable<DataResult> updateCollection(int entityType, long entityId, int optType);
}
