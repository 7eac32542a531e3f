/*
 * Describes one collected entity by its id, type, name and cover, plus a resource type, tags, a
 * createTime long, and the user id, nickname and cover attached to it.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;

import java.util.List;

public class CollectItem extends BaseModel {
    private static final long serialVersionUID = 3542932739145988058L;

    public String entityName;
    public int resourceType;
    public String entityCover;
    public long userId;
    public String nickName;
    public long createTime;
    public String userCover;
    public int entityType;
    public long entityId;
    public List<Tags> tags;
}
