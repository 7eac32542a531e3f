package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.usercenter.CollectSet;
import com.evronia.yayagushi.model.usercenter.UserCollectInfo;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * The user's collections, a page at a time from referId, and removing one of them.
 */
public class CollectDataModel extends BaseViewModel {

    public Observable<CollectSet> getCollectSet(int cacheFlags, String referId, int size) {
        return ServerManager.getCollectionList(cacheFlags, referId, size).map(new Function<UserCollectInfo, CollectSet>() {
            @Override
            public CollectSet apply(UserCollectInfo info) {
                CollectSet set = new CollectSet();
                set.collectionList = info.collectionList;
                set.referId = info.referId;
                return set;
            }
        });
    }

    /**
     * Operation 1 takes the collection away, as the detail page's collect button sends it.
     */
    public Observable<DataResult> removeCollect(int entityType, long entityId) {
        return ServerFactory.getResourceServer().updateCollection(entityType, entityId, 1);
    }
}
