/*
 * Pairs a ResourceDetailSet with a list of ChapterItem entries in one holder.
 */
package com.evronia.yayagushi.model.video;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;

import java.util.List;

public class VideoInfo extends BaseModel {

    private static final long serialVersionUID = -3472194072401664427L;
    public ResourceDetailSet mResourceDetailSet;
    public List<ChapterItem> mChapterItemList;

    /**
     * Takes the chapter list first and the detail set second, the reverse of the field declaration
     * order, and stores both references as given.
     */
    public VideoInfo(List<ChapterItem> chapterItemList, ResourceDetailSet resourceDetailSet) {
        mChapterItemList = chapterItemList;
        mResourceDetailSet = resourceDetailSet;
    }

}
