package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the picture book chapter being read changes.
 */
public class UpdatePictureChapterSelectEvent {
    public long chapterId;

    public UpdatePictureChapterSelectEvent(long chapterId) {
        this.chapterId = chapterId;
    }
}
