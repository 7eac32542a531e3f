/*
 * Declares the view side of the chapter list screen. ChapterPresenter uses showChapters to replace
 * the list, prependChapters for an earlier page and appendChapters for a later one, and reports a
 * failed page through the failure callback for that direction. IStateView supplies the content
 * view the presenter wraps.
 */
package com.evronia.yayagushi.module.detail.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import java.util.List;

public interface ChapterContract {
    interface View extends IStateView {

        /**
         * 显示前面的章节列表
         * @param listItem 要显示的章节列表
         */
        void prependChapters(List<ResourceChapterItem> listItem);

        /**
         * 显示章节列表
         * @param listItem 要显示的章节列表
         */
        void showChapters(boolean isLastPage, List<ResourceChapterItem> listItem);

        /**
         * 显示后面的章节列表
         * @param listItem 要显示的章节列表
         */
        void appendChapters(List<ResourceChapterItem> listItem);

        /**
         * 向前加载失败
         */
        void onPrevLoadFailed();

        /**
         * 向后加载失败
         */
        void onNextLoadFailed();
    }
}
