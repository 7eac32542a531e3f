/*
 * Describes one announcer for display: a string id used only as an identifier, a network avatar, a
 * nickname and a description.
 */
package com.evronia.yayagushi.model.announce;

import com.evronia.yayagushi.base.BaseModel;

public class AnnounceInfo extends BaseModel {
    private static final long serialVersionUID = 1871074441453026566L;
    /**
     * 主播id (标识使用)
     */
    public String userId;

    /**
     * 网络头像
     */
    public String cover;

    /**
     * 主播昵称
     */
    public String nickName;

    /**
     * 主播描述
     */
    public String desc;
}
