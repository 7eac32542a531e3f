/*
 * View callbacks for the video screen: showVideoInfo receives loaded video data, and
 * showChapterDetail gets an item with code 0, or null with an error code.
 */
package com.evronia.yayagushi.module.video.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.video.VideoInfo;

public interface VideoContract {
    interface View extends IStateView {
        void showVideoInfo(VideoInfo videoInfo);
        void showChapterDetail(ChapterDetailItem item, int errCode);
    }
}
