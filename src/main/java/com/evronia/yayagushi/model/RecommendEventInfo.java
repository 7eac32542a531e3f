package com.evronia.yayagushi.model;

import com.evronia.yayagushi.db.entity.RecommEvent;

import java.util.List;

/**
 * A recommendation event to report: one event sent at once, one only stored, or the stored ones
 * sent together.
 */
public class RecommendEventInfo {

    private static final int UPLOAD_REAL_TIME = 0;
    private static final int UPLOAD_LOCAL = 1;

    public long id;
    public int operationType;
    public int publishType;
    public String publishValue;
    public List<RecommEvent> list;
    private int uploadType;

    public RecommendEventInfo(long id, int operationType, int publishType, String publishValue) {
        this(id, operationType, UPLOAD_REAL_TIME, publishType, publishValue);
    }

    public RecommendEventInfo(long id, int operationType, int uploadType, int publishType, String publishValue) {
        this.id = id;
        this.operationType = operationType;
        this.uploadType = uploadType;
        this.publishType = publishType;
        this.publishValue = publishValue;
    }

    /**
     * The stored events, sent as one batch.
     */
    public RecommendEventInfo(List<RecommEvent> list) {
        this.list = list;
        this.uploadType = UPLOAD_LOCAL;
    }

    public boolean isRealTimeUpload() {
        return uploadType == UPLOAD_REAL_TIME;
    }

    public boolean isLocalUpload() {
        return uploadType == UPLOAD_LOCAL;
    }
}
