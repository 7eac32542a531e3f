/*
 * Bundles one search resource item, a list of anchor info items and the search keyword into a
 * single record that also carries a view type.
 */
package com.evronia.yayagushi.model.search;

import com.evronia.yayagushi.model.VTBaseModel;
import com.evronia.yayagushi.model.anthor.AnchorInfo;

import java.util.List;

public class SearchAnthorInfo extends VTBaseModel {
    private static final long serialVersionUID = -5796133572771721513L;
    public SearchInfo.SearchResourceItem searchResourceItem;
    public List<AnchorInfo.AnthorInfoItem> anthorInfoItems;
    public String keyword;

    /**
     * Stores every argument by reference, so later changes to the passed list show through here;
     * viewType is the field inherited from VTBaseModel.
     */
    public SearchAnthorInfo(int viewType, SearchInfo.SearchResourceItem searchResourceItem, List<AnchorInfo.AnthorInfoItem> anthorInfoItems, String keyword) {
        this.viewType = viewType;
        this.searchResourceItem = searchResourceItem;
        this.anthorInfoItems = anthorInfoItems;
        this.keyword = keyword;
    }
}
