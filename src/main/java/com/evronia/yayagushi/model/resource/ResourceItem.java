/*
 * One resource in a list: its id, name, cover and type, plus the id, nickname and cover of the
 * user linked to it.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

public class ResourceItem extends BaseModel {

    private static final long serialVersionUID = 8349490018695452320L;
    public long id;
    public String name;
    public String cover;
    public String nickName;
    public long userId;
    public String userCover;
    public int resourceType;
}
