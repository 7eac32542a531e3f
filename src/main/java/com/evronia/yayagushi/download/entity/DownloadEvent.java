/*
 * Value object for one mission's state change: its id, a flag code, progress and an optional
 * error.
 */
package com.evronia.yayagushi.download.entity;

public class DownloadEvent  extends BaseEntity{
    /**
     * Starts as an empty DownloadProgress, so the getter returns non-null until a setter passes
     * null.
     */
    private DownloadProgress downloadProgress = new DownloadProgress();
    private String missionId;
    /**
     * Codes follow DownloadFlag; the default 0 is NORMAL.
     */
    private int flag = 0;
    private Throwable mError;
    private int isPreDownload;

    public int getIsPreDownload() {
        return isPreDownload;
    }

    public void setIsPreDownload(int isPreDownload) {
        this.isPreDownload = isPreDownload;
    }

    public DownloadProgress getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(DownloadProgress downloadProgress) {
        this.downloadProgress = downloadProgress;
    }


    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Null unless a non-null error was set.
     */
    public Throwable getError() {
        return mError;
    }

    public void setError(Throwable error) {
        mError = error;
    }
}
