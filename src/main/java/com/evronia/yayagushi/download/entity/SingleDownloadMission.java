/*
 * Runs the download of one chapter item and reports its progress. Every constructor marks the item
 * as encrypted, ties it to the current account and fills in its save directory, in that order.
 * init registers the mission in a shared map keyed by mission id and obtains the event processor.
 * insertOrUpdate, sendWaitingEvent, pause, delete and the stream callbacks all publish to that
 * processor, so init must run before them. start waits for a permit from the shared semaphore and
 * subscribes to the download stream on the io scheduler; the stream's finally step releases the
 * permit and marks the mission canceled.
 */
package com.evronia.yayagushi.download.entity;

import androidx.annotation.RequiresApi;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.evronia.yayagushi.download.function.DownloadEventFactory;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.utils.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Semaphore;

public class SingleDownloadMission extends BaseDownloadMission {

    /**
     * Optional listener that gets throttled progress, the error or the completion; it stays null
     * with the two-argument constructor, so each use checks for null.
     */
    private Observer<DownloadProgress> observer;
    private Disposable disposable;
    private String missionId;
    /**
     * Time in ms when progress was last pushed; it starts at 0, so the first progress value is
     * always pushed, since any current time minus 0 exceeds 1000.
     */
    private long refreshTime;
    /**
     * Latest progress, stored even when not pushed, so failed and completed events carry the
     * newest figures; it is still null if the stream ends before any progress arrives.
     */
    private DownloadProgress progress;

    public SingleDownloadMission(DownloadManager downloadManager, DownloadItem bean, String missionId, Observer<DownloadProgress> observer) {
        super(downloadManager, bean);
        this.observer = observer;
        this.missionId = missionId;
        encryptBean();
        bindAccount();
        checkFileDirPath();
    }

    /**
     * Makes sure accountUserId holds the current user. An empty value becomes the encoded id when
     * logged in, or the default account id otherwise. A non-empty value that lacks the encoded id
     * gets the user id, or the default user id, appended, so a value that already holds it is
     * never appended twice.
     */
    private void bindAccount() {
        String encodeUserId = DownloadUtils.encodeUserId(AccountHelper.getUserId());
        if (StringUtil.isEmpty(bean.getAccountUserId())) {
            if (AccountHelper.isLoggedIn()) {
                bean.setAccountUserId(encodeUserId);
            } else {
                bean.setAccountUserId(DownloadUtils.getDefaultAccountUserId());
            }
        } else {
            if (!bean.getAccountUserId().contains(encodeUserId)) {
                if (AccountHelper.isLoggedIn()) {
                    bean.setAccountUserId(DownloadUtils.appendUserId(bean.getAccountUserId(), AccountHelper.getUserId()));
                } else {
                    bean.setAccountUserId(DownloadUtils.appendUserId(bean.getAccountUserId(), DownloadUtils.getDefaultUserId()));
                }
            }
        }
    }

    /**
     * 资源创建时未指定文件保存实际路径，需要动态设置
     */
    private void checkFileDirPath() {
        String fileDirPath = bean.getFileDirPath();
        // Only an empty path is filled. Flag 0 uses the general dir, flag 1 only when
        // isInteraction is 1, and flag 2 the extra dir. Any other flag, or flag 1 without
        // interaction, writes the empty value back unchanged.
        if (StringUtil.isEmpty(fileDirPath)) {
            switch (bean.getResourceFlag()) {
                case 0:
                    fileDirPath = DownloadUtils.getDirPath(EncryptUtils.encodeName(bean.getEntityName()));
                    break;

                case 1:
                    if (bean.getIsInteraction() == 1) {
                        fileDirPath = DownloadUtils.getInteractionDirPath(EncryptUtils.encodeName(bean.getEntityName()));
                    }
                    break;

                case 2:
                    fileDirPath = DownloadUtils.getExtraDirPath(EncryptUtils.encodeName(bean.getEntityName()));
                    break;
            }

            bean.setFileDirPath(fileDirPath);
        }
    }

    /**
     * Always sets the encrypt flag and derives the encoded chapter name from the plain chapter
     * name, so running it again gives the same result.
     */
    private void encryptBean() {
        bean.setEncrypt(1);
        bean.setEncryptChapterName(EncryptUtils.encodeName(bean.getChapterName()));
    }

    /**
     * Builds a mission from an existing one with a new observer; it keeps the source's manager,
     * bean and mission id, and the setup steps only fill missing values.
     */
    public SingleDownloadMission(SingleDownloadMission mission, Observer<DownloadProgress> observer) {
        super(mission.downloadManager, mission.getBean());
        this.observer = observer;
        this.missionId = mission.getMissionId();
        encryptBean();
        bindAccount();
        checkFileDirPath();
    }

    /**
     * Used for an item restored from storage; the mission id comes from the bean and no observer
     * is attached.
     */
    public SingleDownloadMission(DownloadManager downloadManager, DownloadItem bean) {
        super(downloadManager, bean);
        this.missionId = bean.getMissionId();
        encryptBean();
        bindAccount();
        checkFileDirPath();
    }

    @Override
    public void delete(boolean deleteFiles, long userId) {
        // Pausing first disposes any running stream and, unless completed, sends a paused event
        // before the deleted event.
        pause();

        if (processor != null) {
            processor.onNext(DownloadEventFactory.createDeletedEvent(missionId, null, bean.getIsPreDownload()));
        }

        if (deleteFiles) {
            // Removes the file at the stored path, then at a path rebuilt from the default
            // directory and the entity name, so a copy saved under either layout is removed.
            DownloadItem entity = DownloadDatabaseHelper.getUserItem(getMissionId(), userId);
            if (entity != null) {
                FileUtil.deleteFile(DownloadUtils.getFilePath(entity));
                entity.setFileDirPath(DownloadUtils.getDirPath(entity.getEntityName()));
                FileUtil.deleteFile(DownloadUtils.getFilePath(entity));
            }
        }

        // The row is removed whether or not deleteFiles is set.
        DownloadDatabaseHelper.deleteItem(getMissionId());
    }

    @Override
    public Disposable getDownloadDisposable() {
        return disposable;
    }

    @Override
    public String getMissionId() {
        return missionId;
    }

    @Override
    public void init(Map<String, BaseDownloadMission> map, Map<String, FlowableProcessor<DownloadEvent>> flowableMap) {
        // A mission with the same id can be replaced only if it is canceled; a live one makes this
        // throw IllegalArgumentException.
        BaseDownloadMission mission = map.get(getMissionId());
        if (mission == null) {
            map.put(getMissionId(), this);
        } else if (mission.isCanceled()) {
            map.put(getMissionId(), this);
        } else {
            throw new IllegalArgumentException(DownloadUtils.format("The mission [%s] already exists.", getMissionId()));
        }

        processor = DownloadUtils.getProcessor(getMissionId(), flowableMap);
    }

    @Override
    public void insertOrUpdate() {
        // A missing row is inserted as WAITING. An existing row is reset to WAITING and takes the
        // bean's pre-download flag, keeping its other stored fields. The waiting event then
        // carries the row read back for the current user.
        DownloadItem entity = DownloadDatabaseHelper.queryItem(getMissionId());
        if (entity == null) {
            bean.setStatus(DownloadFlag.WAITING);
            DownloadDatabaseHelper.insertItem(bean);
        } else {
            // 已下载完成的任务再次下载时，确保 accountUserId 包含当前账号
            if (entity.getStatus() == DownloadFlag.COMPLETED) {
                if (StringUtil.isEmpty(entity.getAccountUserId())) {
                    entity.setAccountUserId(DownloadUtils.getDefaultAccountUserId());
                }
                String encodeUserId = DownloadUtils.encodeUserId(AccountHelper.getUserId());
                if (!entity.getAccountUserId().contains(encodeUserId)) {
                    entity.setAccountUserId(DownloadUtils.appendUserId(entity.getAccountUserId(), AccountHelper.getUserId()));
                }
            }
            entity.setStatus(DownloadFlag.WAITING);
            entity.setIsPreDownload(bean.getIsPreDownload());
            DownloadDatabaseHelper.updateItem(entity);
        }
        processor.onNext(DownloadEventFactory.createWaitingEvent(getMissionId(), DownloadDatabaseHelper.queryUserItem(getMissionId(), AccountHelper.getUserId()),
                bean.getIsPreDownload()));
    }

    @Override
    public void pause() {
        // Locks the same monitor as the block in start, so a pause can't slip in between the
        // canceled check there and the assignment of disposable.
        synchronized (this) {
            DownloadUtils.dispose(disposable);
            setCanceled(true);
        }
        // A completed mission keeps its stored status and sends no paused event; a null processor
        // means init has not run.
        if (processor != null && !isCompleted()) {
            DownloadDatabaseHelper.updateStatus(missionId, DownloadFlag.PAUSED);
            processor.onNext(DownloadEventFactory.createPausedEvent(getMissionId(),
                    DownloadDatabaseHelper.queryUserItem(getMissionId(), AccountHelper.getUserId()), bean.getIsPreDownload()));
        }
    }

    @Override
    public void sendWaitingEvent() {
        // Relies on init having set processor, as there is no null check.
        processor.onNext(DownloadEventFactory.createWaitingEvent(getMissionId(), DownloadDatabaseHelper.queryUserItem(getMissionId(), AccountHelper.getUserId()),
                bean.getIsPreDownload()));
    }

    @Override
    public void start(final Semaphore semaphore) throws InterruptedException {
        // Canceled is checked before blocking on acquire, after acquiring and again under the lock
        // after prepare. Each return after acquire releases the permit itself, because doFinally
        // is not yet attached.
        if (isCanceled()) {
            return;
        }

        semaphore.acquire();
        if (isCanceled()) {
            semaphore.release();
            return;
        }

        // Records an event for this chapter and lets the manager prepare the bean before the
        // stream is built.
        ServerFactory.getLogServer().recordPlayEvent(bean.getEntityId(), bean.getChapterId(), 2, 0L, 0L);
        downloadManager.prepare(bean);
        synchronized (this) {
            if (isCanceled()) {
                semaphore.release();
                return;
            }
            // Assigned under the lock so that pause always sees the current subscription when it
            // disposes.
            disposable = downloadManager.download(bean)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (observer != null) {
                                // Gives the observer the upstream disposable so it can cancel the
                                // download directly.
                                observer.onSubscribe(disposable);
                            }
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            DownloadUtils.log("finally and release...");
                            // Runs on completion, error or dispose. Marking canceled lets init
                            // replace this mission, and releasing frees the permit for the next
                            // mission.
                            setCanceled(true);
                            semaphore.release();
                        }
                    })
                    .subscribe(new Consumer<DownloadProgress>() {
                        @RequiresApi
                        @Override
                        public void accept(DownloadProgress progress) throws Exception {
                            SingleDownloadMission.this.progress = progress;
                            long curTime = System.currentTimeMillis();
                            // 每隔 1s 才推送一次进度
                            if (curTime - refreshTime > 1000) {
                                refreshTime = curTime;
                                // Sends the downloading event on the processor and passes the same
                                // value to the observer, so both get updates at the same rate.
                                processor.onNext(DownloadEventFactory.createDownloadingEvent(getMissionId(), progress, bean.getIsPreDownload()));
                                if (observer != null) {
                                    observer.onNext(progress);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Reports the stored last progress rather than a fresh value, so the
                            // figures may be up to a second old.
                            processor.onNext(DownloadEventFactory.createFailedEvent(getMissionId(), progress, throwable, bean.getIsPreDownload()));
                            if (observer != null) {
                                observer.onError(throwable);
                            }
                        }
                    }, new Action() {
                        @RequiresApi
                        @Override
                        public void run() throws Exception {
                            processor.onNext(DownloadEventFactory.createCompletedEvent(getMissionId(), progress, bean.getIsPreDownload()));
                            // Set after the completed event is sent; a later pause then skips the
                            // paused status and event.
                            setCompleted(true);
                            StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_download_count", 4, String.valueOf(bean.getChapterId())));
                            if (observer != null) {
                                observer.onComplete();
                            }
                        }
                    });
        }
    }

    public class RetryUntil implements Function<Observable<Throwable>, ObservableSource<?>> {
        @Override
        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
            return null;
        }
    }
}
