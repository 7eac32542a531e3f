package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

/**
 * An author or painter of a resource; the name opens the user's page.
 */
public class Author extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String realName;

    public long getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }
}
