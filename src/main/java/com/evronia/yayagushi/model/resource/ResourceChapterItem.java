/*
 * Binds one ChapterItem to the data of the resource that holds it: parent id, name, type, cover
 * and picture type, plus a page number and whether English audio is chosen. The constructors
 * either fill these from arguments or copy another instance field by field.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

/**
 * 资源的对象
 * 里面有可能是一个视频的章节，也有可能是文章
 */
public class ResourceChapterItem extends BaseModel {

    private static final long serialVersionUID = -169872011735284735L;
    public long parentId;
    public String parentName;
    public int parentResourceType;
    public String parentCover;
    public int parentPictureType;
    public int pageNum;//当前页数
    public ChapterItem chapterItem;
    public boolean isPlayEnglish;

    public ResourceChapterItem() {
    }


    public ResourceChapterItem(long parentId, String parentName, int parentResourceType, String parentCover, int pageNum, ChapterItem chapterItem) {
        // Delegates with parentPictureType 0; parentCover comes before pageNum here but after
        // parentPictureType in the full constructor, so the argument order differs.
        this(parentId, parentName, parentResourceType, 0, parentCover, pageNum, chapterItem);
    }

    /**
     * isPlayEnglish is not a parameter, so it keeps its default of false.
     */
    public ResourceChapterItem(long parentId, String parentName, int parentResourceType, int parentPictureType, String parentCover, int pageNum, ChapterItem chapterItem) {
        this.parentId = parentId;
        this.parentName = parentName;
        this.parentResourceType = parentResourceType;
        this.parentPictureType = parentPictureType;
        this.pageNum = pageNum;
        this.chapterItem = chapterItem;
        this.parentCover = parentCover;
    }


    /**
     * The copy is shallow: chapterItem is shared with the source, so a change made to that
     * ChapterItem through either object shows in both. Unlike the other constructors, this one
     * carries isPlayEnglish across, and a null item throws NullPointerException.
     */
    public ResourceChapterItem(ResourceChapterItem item) {
        this.isPlayEnglish = item.isPlayEnglish;
        this.parentId = item.parentId;
        this.parentName = item.parentName;
        this.parentResourceType = item.parentResourceType;
        this.parentPictureType = item.parentPictureType;
        this.parentCover = item.parentCover;
        this.pageNum = item.pageNum;
        this.chapterItem = item.chapterItem;
    }
}
