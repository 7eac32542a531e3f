/*
 * Wraps a single ChapterDetailItem, read through getChapterDetail; the field is null until filled.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

public class ChapterDetail extends BaseModel {

    private ChapterDetailItem chapter;

    public ChapterDetailItem getChapterDetail() {
        return chapter;
    }
}
