package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.db.entity.PromptTone;

import java.util.List;

/**
 * The server's prompt tone set and its version.
 */
public class PromptToneInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    public long version;
    public List<PromptTone> list;
}
