package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

/**
 * A resource's tag (such as paid, VIP or new): its id picks the label shown, name is its text.
 */
public class Tags extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
