/*
 * Implements the detail data model by forwarding each request to the resource server from
 * ServerFactory. The three Observable methods return the server's stream as is and set no
 * scheduler, so callers such as the presenters pick threads with subscribeOn and observeOn. The
 * interaction file call is synchronous on the server object, so it is wrapped in a Single that
 * defers it until subscription.
 */
package com.evronia.yayagushi.module.detail.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.server.ServerFactory;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class DetailDataModel extends BaseViewModel implements IDetailDataModel{
    @Override
    public Observable<ResourceDetailSet> getResourceDetail(int cacheModel, long id) {
        return ServerFactory.getResourceServer().getResourceDetailSet(cacheModel, id);
    }

    @Override
    public Observable<List<ChapterItem>> getChapters(int cacheModel, long id, int page, int pageSize, int sortType) {
        // Argument order differs here: the server call takes sortType before page and pageSize.
        // Keep this swap when editing either signature.
        return ServerFactory.getResourceServer().getChapterList(cacheModel, id, sortType, page, pageSize);
    }

    @Override
    public Observable<ChapterDetailItem> getChapterDetail(int cacheModel, long parentId, long chapterId, int type) {
        return ServerFactory.getResourceServer().getChapterDetail(cacheModel, parentId, chapterId, type);
    }

    @Override
    public Single<DataResult<InteractionFile>> getInteractionFile(long id) {
        // The server call runs only when the Single is subscribed, on the subscribing thread, and
        // runs again for each new subscription. An exception thrown inside subscribe is caught by
        // Single.create and reaches the subscriber as onError.
        return Single.create(new SingleOnSubscribe<DataResult<InteractionFile>>() {
            @Override
            public void subscribe(SingleEmitter<DataResult<InteractionFile>> e) throws Exception {
                e.onSuccess(ServerFactory.getResourceServer().getInteractionFile(id));
            }
        });
    }
}
