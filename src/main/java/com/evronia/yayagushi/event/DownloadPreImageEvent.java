package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * EventBus message posted with the chapters just queued for download, whose previews are cached too.
 */
public class DownloadPreImageEvent {
    public List<ResourceChapterItem> items;

    public DownloadPreImageEvent(Collection<ResourceChapterItem> items) {
        this.items = new ArrayList<>(items);
    }
}
