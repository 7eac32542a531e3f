/*
 * Abstract download mission that pairs one DownloadItem with the DownloadManager and an event
 * processor, leaving the lifecycle steps (init, waiting event, start, pause, delete, persist) and
 * the id and disposable to subclasses. Canceled and completed are plain flags that start false and
 * change only through their setters.
 */
package com.evronia.yayagushi.download.entity;

import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;

import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class BaseDownloadMission extends BaseEntity {
    protected DownloadItem bean;
    private boolean canceled = false;
    private boolean completed = false;
    DownloadManager downloadManager;
    /**
     * Package-private and not assigned here, so it stays null until code in this package sets it.
     */
    FlowableProcessor<DownloadEvent> processor;

    BaseDownloadMission(DownloadManager downloadManager, DownloadItem bean) {
        this.downloadManager = downloadManager;
        this.bean = bean;
    }

    public DownloadItem getBean() {
        return bean;
    }

    public abstract void init(Map<String, BaseDownloadMission> downloading,
                              Map<String, FlowableProcessor<DownloadEvent>> downloadingMap);

    public abstract void sendWaitingEvent();

    /**
     * Declared to throw InterruptedException, so callers must catch or propagate it.
     */
    public abstract void start(Semaphore semaphore) throws InterruptedException;

    public abstract void pause();

    public abstract void delete(boolean deleteFiles, long userId);

    public abstract void insertOrUpdate();

    public boolean isCanceled() {
        return this.canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public abstract String getMissionId();

    public abstract Disposable getDownloadDisposable();
}
