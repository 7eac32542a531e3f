/*
 * Search data source. Both calls take cache flags, a keyword, a page size and a paging reference
 * id, and return an Observable of resource or anchor results.
 */
package com.evronia.yayagushi.module.search.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.search.SearchInfo;

import io.reactivex.Observable;

public interface ISearchDataModel extends IModel{
    Observable<SearchInfo> searchResources(int cacheFlags, String keyword, int pageSize, String referId);
    Observable<AnchorInfo> searchAnchors(int cacheFlags, String keyword, int pageSize, String referId);
}
