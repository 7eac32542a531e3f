/*
 * Event object that carries one SearchItem, stored unchanged in a public field.
 */
package com.evronia.yayagushi.module.search.event;

import com.evronia.yayagushi.db.entity.SearchItem;

/**
 * 搜索关键字事件
 */

public class SearchItemSearchEvent {
    public SearchItem searchItem;

    public SearchItemSearchEvent(SearchItem searchItem) {
        this.searchItem = searchItem;
    }
}
