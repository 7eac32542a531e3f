package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

/**
 * A model shown as a list row: viewType picks the row's layout.
 */
public class VTBaseModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int viewType;
}
