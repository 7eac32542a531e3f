/*
 * Defines the single search call used to page through anchors by keyword with a referId cursor.
 */
package com.evronia.yayagushi.module.anthor.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.anthor.AnchorInfo;

import io.reactivex.Observable;

public interface IAnchorMoreDataModel extends IModel {
    Observable<AnchorInfo> getAnchorInfo(int cacheFlags, String keyword, int size, String referId);
}
