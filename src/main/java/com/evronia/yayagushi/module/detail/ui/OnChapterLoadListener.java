/*
 * Callback with two entry points, one for a whole loaded chapter item and one for only its id.
 */
package com.evronia.yayagushi.module.detail.ui;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;

public interface OnChapterLoadListener {

    void onChapterLoaded(ResourceChapterItem chapterItem);

    void onChapterIdLoaded(long chapterId);
}
