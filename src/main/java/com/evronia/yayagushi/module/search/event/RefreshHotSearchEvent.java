package com.evronia.yayagushi.module.search.event;

/**
 * 刷新热门搜索
 */

public class RefreshHotSearchEvent {
}
