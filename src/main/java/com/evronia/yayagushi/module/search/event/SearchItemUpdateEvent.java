package com.evronia.yayagushi.module.search.event;

/**
 * 搜索项更新事件
 */

public class SearchItemUpdateEvent {
}
