package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

/**
 * A further text about a resource or course: a title and its content (which may hold links).
 */
public class ExtraInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
}
