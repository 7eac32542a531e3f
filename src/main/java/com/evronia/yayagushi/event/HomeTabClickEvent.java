/*
 * Bus event that carries the tapped home tab's HomeTabInfo to subscribers.
 */
package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.home.HomeTabInfo;

public class HomeTabClickEvent {
    public HomeTabInfo tabInfo;

    public HomeTabClickEvent(HomeTabInfo info) {
        this.tabInfo = info;
    }
}
