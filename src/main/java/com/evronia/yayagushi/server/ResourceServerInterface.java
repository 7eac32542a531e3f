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

/**
 * Resource server calls, obtained through ServerFactory.getResourceServer.
 */
public interface ResourceServerInterface {
    /**
     * The first three methods return their result directly, not as an Observable, so the caller
     * waits for it on its own thread.
     */
    ChapterDetailItem getChapterDetailItem(long entityId, long sonId, int entityType, int publishType);

    DataResult<ChapterDetail> getChapterDetailResult(long entityId, long sonId, int entityType, int publishType);

    DataResult<InteractionFile> getInteractionFile(long id);

    Observable<CollectSet> getCollectSet(int pageIndex, String id, int publishType);

    Observable<CollectStatus> getCollectStatus(int publishType, long entityId);

    Observable<ChapterDetailItem> getChapterDetail3(int publishType, long entityId, long sonId, int entityType);

    Observable<List<ChapterItem>> getChapterList2(int pageIndex, long id, int bookType, int page, int pageSize);

    Observable<ResourceDetailSet> getResourceDetailSet(int pageIndex, long id);

    Observable<List<ResourceItem>> getResourceItems(long id, int publishType);

    Observable<PriceInfo> getPriceInfo(long entityId, int publishType);

    Observable<DataResult> getResultByName(int pageIndex, String id);

    Observable<DataResult> getResourceStatus(int publishType, long entityId, int entityType);
}
