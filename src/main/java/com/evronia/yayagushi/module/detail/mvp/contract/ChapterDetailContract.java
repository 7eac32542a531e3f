/*
 * Declares the view that receives one chapter's text; ChapterDetailPresenter calls
 * showChapterDetail only when that text is non-empty.
 */
package com.evronia.yayagushi.module.detail.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;

public interface ChapterDetailContract {
    interface View extends IStateView {

        /**
         * 显示信息
         * @param detailItem 需要显示的资源下集的文本信息
         */
        void showChapterDetail(ChapterDetailItem detailItem);
    }
}
