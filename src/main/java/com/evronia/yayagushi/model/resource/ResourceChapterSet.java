/*
 * Holds the chapter list of a resource; the getter and setter pass the list reference through
 * without copying, so a change made by one caller is seen by every holder.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class ResourceChapterSet extends BaseModel {
    private static final long serialVersionUID = -5126303974509108716L;
    private List<ChapterItem> chapterList;

    public List<ChapterItem> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterItem> chapterList) {
        this.chapterList = chapterList;
    }
}
