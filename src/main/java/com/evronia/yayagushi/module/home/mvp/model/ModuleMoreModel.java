package com.evronia.yayagushi.module.home.mvp.model;

import com.evronia.yayagushi.model.home.ModuleResInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

/**
 * The resources of one home module, paged by the referId of the last resource.
 */
public class ModuleMoreModel {

    public Observable<ModuleResInfo> getModuleResources(int cacheFlags, String moduleId, int size, String referId) {
        return ServerManager.getModuleResources(cacheFlags, moduleId, size, referId);
    }

    /**
     * The requests are subscribed and disposed by their caller, so there is nothing to free.
     */
    public void release() {
    }
}
