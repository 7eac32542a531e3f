/*
 * Describes one tab entry as an int image value, a name, a url and a flag for a new version.
 */
package com.evronia.yayagushi.model.setting;

import com.evronia.yayagushi.base.BaseModel;

public class AboutTabInfo extends BaseModel {

    private static final long serialVersionUID = -2766503420463726389L;

    public int tabImage;
    public String tabName;
    public String url;
    public boolean hasNewVersion;

    /**
     * Shorter form for entries that need no new-version flag; it delegates to the full constructor
     * with hasNewVersion set to false.
     */
    public AboutTabInfo(int tabImage, String tabName, String url) {
        this(tabImage, tabName, url, false);
    }

    public AboutTabInfo(int tabImage, String tabName, String url, boolean hasNewVersion) {
        this.tabImage = tabImage;
        this.tabName = tabName;
        this.url = url;
        this.hasNewVersion = hasNewVersion;
    }
}
