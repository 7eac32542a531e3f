package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EventBus message posted when a resource has been bought; the chapters that came with the
 * purchase, if any, by chapter id.
 */
public class PaymentSucceedEvent {

    private final long resourceId;
    private final Map<Long, ResourceChapterItem> chapters = new LinkedHashMap<>();

    public PaymentSucceedEvent(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public boolean isSucceed() {
        return true;
    }

    public Map<Long, ResourceChapterItem> getChapters() {
        return chapters;
    }
}
