package com.evronia.yayagushi.module.detail.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Data source for the detail screens. Each call builds a fresh server request and caches nothing.
 */
public interface IDetailDataModel extends IModel {

    /**
     * 获取资源详情内容
     * @param cacheModel 缓存模式
     * @param id 资源id
     * @return 资源详情内容
     */
    Observable<ResourceDetailSet> getResourceDetail(int cacheModel, long id);

    /**
     * 获取集合列表
     * @param cacheModel 缓存模式
     * @param id 资源id
     * @return 资源的集合列表
     */
    Observable<List<ChapterItem>> getChapters(int cacheModel, long id, int page, int pageSize, int sortType);

    /**
     * 获取集合详情
     * @param cacheModel 缓存模式
     * @param parentId 资源id
     * @param id 集合id
     * @return 集合详细信息
     */
    Observable<ChapterDetailItem> getChapterDetail(int cacheModel, long parentId, long id, int type);

    /**
     * 获取互动
     * @return 互动内容
     */
    Single<DataResult<InteractionFile>> getInteractionFile(long id);
}
