/*
 * Serializable model summarizing one downloaded entity for display: its name, cover, media counts,
 * byte progress, owning account and two int markers. It holds data only; the single derived value
 * is isStaticPicture, computed from resourceFlag and isInteration.
 */
package com.evronia.yayagushi.download.entity;

import com.evronia.yayagushi.base.BaseModel;

public class DownloadParentItem extends BaseModel {
    /**
     * A fixed id keeps stored serialized instances readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 6630897768410474419L;
    /**
     * Null when built with the three-argument constructor.
     */
    private String missionId;
    private long entityId;
    private String entityName;
    private String entityCover;
    private int resourceFlag;
    /**
     * No method here ties it to downSize or totalCount.
     */
    private int downCount;
    private int downSize;//媒体下载数量
    private int totalCount;//媒体显示数量
    /**
     * No range check; getter and setter pass values through unchanged.
     */
    private long progress;
    private long picFileTotal;
    /**
     * Kept as a String even though entityId is a long.
     */
    private String accountUserId;
    private int isInteration;
    private int isPreDownload;

    /**
     * Leaves every other field at its default, null strings and zero numbers, so isStaticPicture
     * returns false.
     */
    public DownloadParentItem(long entityId, String entityName, int downCount) {
        this.entityId = entityId;
        this.entityName = entityName;
        this.downCount = downCount;
    }

    /**
     * Argument order differs from field order: entityId comes first and missionId eighth, and a
     * swapped positional argument still compiles when the types match, as downCount, downSize and
     * totalCount are all int.
     */
    public DownloadParentItem(long entityId, String entityName, String entityCover, int resourceFlag, int downCount,
                              int downSize, int totalCount, String missionId, long progress, long picFileTotal,
                              String accountUserId, int isInteration, int isPreDownload) {
        this.missionId = missionId;
        this.entityId = entityId;
        this.entityName = entityName;
        this.entityCover = entityCover;
        this.resourceFlag = resourceFlag;
        this.downCount = downCount;
        this.downSize = downSize;
        this.totalCount = totalCount;
        this.progress = progress;
        this.picFileTotal =picFileTotal;
        this.accountUserId=accountUserId;
        this.isInteration=isInteration;
        this.isPreDownload=isPreDownload;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityCover() {
        return entityCover;
    }

    public void setEntityCover(String entityCover) {
        this.entityCover = entityCover;
    }

    public int getResourceFlag() {
        return resourceFlag;
    }

    public void setResourceFlag(int resourceFlag) {
        this.resourceFlag = resourceFlag;
    }

    /**
     * True only for resourceFlag 1 with isInteration 0: flag 1 and isInteration 0 gives true, flag
     * 1 and isInteration 1 gives false, flag 2 gives false.
     */
    public boolean isStaticPicture() {
        return this.resourceFlag == 1 && (this.isInteration == 0);
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getDownSize() {
        return downSize;
    }

    public void setDownSize(int downSize) {
        this.downSize = downSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * progress and picFileTotal are both longs with no tie enforced here.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getPicFileTotal() {
        return picFileTotal;
    }

    public void setPicFileTotal(long picFileTotal) {
        this.picFileTotal = picFileTotal;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public int getIsInteration() {
        return isInteration;
    }

    /**
     * Setting this changes the result of isStaticPicture.
     */
    public void setIsInteration(int isInteration) {
        this.isInteration = isInteration;
    }

    public int getIsPreDownload() {
        return isPreDownload;
    }

    public void setIsPreDownload(int isPreDownload) {
        this.isPreDownload = isPreDownload;
    }
}
