/*
 * Model for one home-page tab: its image, its label, and a publishType/publishValue pair.
 */
package com.evronia.yayagushi.model.home;

import com.evronia.yayagushi.base.BaseModel;

public class HomeTabInfo extends BaseModel {
    private static final long serialVersionUID = 7599653156153607660L;

    public HomeTabInfo(int tabImage, String tabName, int publishType, String publishValue) {
        this.tabImage = tabImage;
        this.tabName = tabName;
        this.publishType = publishType;
        this.publishValue = publishValue;
    }

    /**
     * Used as a drawable resource id; HomeTabAdapter sets it as the tab image's background.
     */
    public int tabImage;
    public String tabName;
    public int publishType;
    public String publishValue;
}
