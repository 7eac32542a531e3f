/*
 * Downloads a picture-book resource chapter by chapter: each chapter's cover image and narration
 * audio are fetched, a picture row is stored, and progress is written to the download database and
 * pushed as events through the processor. start waits for a semaphore permit, loads the resource
 * detail and chapter list, and drops chapters that cannot be downloaded or are already stored. It
 * then hands the rest to startDownload, whose chain runs on an IO thread. Chain steps share the
 * current chapter through the fields currChapterItem and currDownloadItem, and each chapter passes
 * through every synchronous map step before the next one is emitted. init must run first because
 * it obtains the processor that every event method publishes to.
 */
package com.evronia.yayagushi.download.entity;

import android.text.TextUtils;

import com.layzaudio.lib.arms.utils.DESUtil;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.evronia.yayagushi.download.function.DownloadEventFactory;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbCacheUtil;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class StaticPictureDownloadMission extends BaseDownloadMission{
    /**
     * Set by the first map step in startDownload and read by later steps, which only receive a
     * detail or a Boolean, for the chapter id and audioSize.
     */
    private ChapterItem currChapterItem;
    /**
     * Latest progress; rebuilt from the counts after filtering and after each chapter, and carried
     * by the start, complete and error events.
     */
    private DownloadProgress mDownloadProgress;
    /**
     * Subscription of the per-chapter chain; it stays null until startDownload runs, and the
     * doFinally in start uses that null to decide whether it must return the permit itself.
     */
    private Disposable mDisposable;
    private long resourceId;
    /**
     * Chapters already stored plus chapters finished in this run; the completion check compares it
     * with totalCount.
     */
    private long downloadCount;
    /**
     * Time of the last progress event, used to send at most one progress event per second.
     */
    private long refreshTime;
    /**
     * Number of downloadable chapters, counting those already stored, so progress is measured
     * against the whole book.
     */
    private int totalCount;
    /**
     * Key passed to DESUtil.decrypt for each cover URL.
     */
    private String decryptKey;
    /**
     * Detail of the chapter whose cover was just handled; the audio step reads its audio paths and
     * id.
     */
    private ChapterDetailItem currDownloadItem;
    private boolean isMultilingual; // 是否为中英双语
    private boolean isDefaultChinese; // 中英双语书籍默认是否为中文

    /**
     * Uses the entity id as the resource id and starts from empty progress, then fills the bean's
     * encryption fields and account ids before the mission is registered or saved.
     */
    public StaticPictureDownloadMission(DownloadManager downloadManager, DownloadItem downloadItem) {
        super(downloadManager, downloadItem);
        resourceId = downloadItem.getEntityId();
        decryptKey = Utils.encryptWithSecurityKey();
        mDownloadProgress = new DownloadProgress();
        encryptBean();
        bindAccount();
    }

    /**
     * Shares the other mission's manager, bean, resource id and key, but its counters start at
     * zero and its progress starts empty, so start recounts stored chapters from the database.
     */
    public StaticPictureDownloadMission(StaticPictureDownloadMission other) {
        super(other.downloadManager, other.getBean());
        resourceId = other.resourceId;
        decryptKey = other.decryptKey;
        mDownloadProgress = new DownloadProgress();
        encryptBean();
        bindAccount();
    }

    /**
     * Records which account owns the download in the bean. An empty value becomes the current
     * user's marker, or the default account id when nobody is logged in. A non-empty value gets
     * the current id appended only when the marker is not already contained in it, so an account
     * that is present is not added again.
     */
    private void bindAccount() {
        String userId = DownloadUtils.toAccountMarker(AccountHelper.getUserId());
        // 如果没有帐号ID，要增加帐号ID
        if (StringUtil.isEmpty(bean.getAccountUserId())) {
            if (AccountHelper.isLoggedIn()) {
                bean.setAccountUserId(userId);
            } else {
                bean.setAccountUserId(DownloadUtils.getDefaultAccountId());
            }
        } else {
            if (!bean.getAccountUserId().contains(userId)) {
                if (AccountHelper.isLoggedIn()) {
                    bean.setAccountUserId(DownloadUtils.appendAccountId(bean.getAccountUserId(), AccountHelper.getUserId()));
                } else {
                    bean.setAccountUserId(DownloadUtils.appendAccountId(bean.getAccountUserId(), DownloadUtils.getDefaultUserId()));
                }
            }
        }
    }

    /**
     * Marks the bean as encrypted and fills its encoded chapter name and directory from the
     * resource's entity id; both constructors call this before the bean is saved.
     */
    private void encryptBean() {
        bean.setEncrypt(1);
        bean.setEncryptChapterName(EncryptUtils.encodeName(bean.getChapterName()));
        bean.setFileDirPath(HbDownloadHelper.getAudioDir(bean.getEntityId()));
    }

    /**
     * Reads the locally stored entity detail and returns its sortType, or 0 when no detail is
     * stored. Both start and setPicTotalSize use it, so their chapter lists are requested with the
     * same sort.
     */
    private int getSortType() {
        int sortType = 0;
        EntityDetailTable detailTable = EntityDetailDatabaseHelper.getEntityDetail(resourceId);
        if (detailTable != null) {
            ResourceDetailSet detailSet = DataConvertHelper.toResourceDetailSet(detailTable);
            sortType = detailSet.getResourceDetail().sortType;
        }
        return sortType;
    }

    @Override
    public void start(Semaphore semaphore) throws InterruptedException {
        // The cancel flag is checked before blocking on acquire and again after it. A mission that
        // is paused while it waits therefore hands its permit straight back and does nothing.
        if (isCanceled()) return;
        semaphore.acquire();
        if (isCanceled()) {
            semaphore.release();
            return;
        }
        ServerFactory.getLogServer().recordPlayEvent(bean.getEntityId(), bean.getChapterId(), 2, 0L, 0L); // 下载开始打点
        // observeOn moves the flatMap, the filters and their database lookups onto an IO thread.
        ServerFactory.getResourceServer().getResourceDetailSet(257, resourceId).observeOn(Schedulers.io())
                .flatMap(new Function<ResourceDetailSet, ObservableSource<List<ChapterItem>>>() {
                    @Override
                    public ObservableSource<List<ChapterItem>> apply(ResourceDetailSet resourceDetailSet) throws Exception { // 获取内容列表
                        // If the detail is missing, both language flags stay false. The audio step
                        // then takes the English-only branch.
                        if (resourceDetailSet != null && resourceDetailSet.getResourceDetail() != null) {
                            isMultilingual = resourceDetailSet.getResourceDetail().isMultilingual();
                            isDefaultChinese = resourceDetailSet.getResourceDetail().isDefaultChinese();
                        }
                        return ServerFactory.getResourceServer().getChapterList(257, resourceId, getSortType(), 1, 1000);
                    }
                })
                .doOnNext(new Consumer<List<ChapterItem>>() { // 过滤不可以下载的内容
                    @Override
                    public void accept(List<ChapterItem> chapterItems) throws Exception {
                        // Removes items from the same list in place; i is stepped back after a
                        // removal so the element that shifted into slot i is also checked. The
                        // next filter and the subscriber receive this shortened list.
                        for (int i = 0; i < chapterItems.size(); i++) {
                            if (!chapterItems.get(i).canDown()) {
                                chapterItems.remove(i);
                                i--;
                            }
                        }
                        // Counted before stored chapters are removed, so totalCount includes them.
                        totalCount = chapterItems.size();
                    }
                })
                .doOnNext(new Consumer<List<ChapterItem>>() { // 过滤已下载的内容
                    @Override
                    public void accept(List<ChapterItem> chapterItems) throws Exception {
                        for (int i = 0; i < chapterItems.size(); i++) {
                            // A stored picture row of type 1 or 2 counts as downloaded; a type 0
                            // row, or no row, leaves the chapter in the list to be fetched.
                            DownloadPictureItem downloadPictureItem = DownloadPictureDatabaseHelper.getDownloadPicture(chapterItems.get(i).id);
                            if (downloadPictureItem != null && downloadPictureItem.type != 0) {
                                downloadCount++;
                                chapterItems.remove(i);
                                i--;
                            }
                        }
                        // Example: 10 downloadable chapters with 4 stored gives progress 4 of 10,
                        // and startDownload receives the remaining 6.
                        mDownloadProgress = new DownloadProgress(downloadCount, totalCount);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Returns the permit and marks the mission canceled, which also lets init
                        // replace it with a new mission later. A started chapter download does
                        // both itself when it ends.
                        if (mDisposable != null) return;
                        semaphore.release();
                        setCanceled(true);
                    }
                })
                .subscribe(new Consumer<List<ChapterItem>>() { // 开始下载
                    @Override
                    public void accept(List<ChapterItem> chapterItems) throws Exception {
                        // An empty list is handed over too; the completion check in startDownload
                        // then decides between complete and failed.
                        startDownload(semaphore, chapterItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onFailed(throwable);
                    }
                });
    }

    /**
     * The bean's mission id as a string, used as the key in both maps and in every download
     * database lookup.
     */
    @Override
    public String getMissionId() {
        return String.valueOf(bean.getMissionId());
    }

    /**
     * Registers this mission under its id. A canceled mission with the same id is replaced, while
     * a live one causes an IllegalArgumentException. It then obtains the processor that all later
     * events go to.
     */
    @Override
    public void init(Map<String, BaseDownloadMission> downloadMissionMap, Map<String, FlowableProcessor<DownloadEvent>> downloadProcessorMap) {
        BaseDownloadMission baseDownloadMission = downloadMissionMap.get(getMissionId());
        if (baseDownloadMission == null) {
            downloadMissionMap.put(getMissionId(), this);
        } else {
            if (baseDownloadMission.isCanceled()) {
                downloadMissionMap.put(getMissionId(), this); // 被取消的任务可以作为一个新任务重新开始下载
            } else {
                throw new IllegalArgumentException(DownloadUtils.formatMessage("The mission [%s] already exists.", new Object[]{getMissionId()}));
            }
        }
        processor = DownloadUtils.obtainProcessor(getMissionId(), downloadProcessorMap);
    }

    /**
     * Waiting events for this mission are sent by insertOrUpdate.
     */
    @Override
    public void sendWaitingEvent() {
    }

    /**
     * New missions are saved as WAITING and get their total size computed in the background. A
     * stored mission that was completed keeps its status, gains the current account id and sends a
     * complete event. Any other stored mission is reset to WAITING.
     */
    @Override
    public void insertOrUpdate() {
        DownloadItem oldDownloadItem = DownloadDatabaseHelper.getDownloadItem(getMissionId());
        if (oldDownloadItem == null) {
            bean.setStatus(DownloadFlag.WAITING);
            DownloadDatabaseHelper.saveDownloadItem(bean);
            // Runs after the save, so its callback normally finds the stored row to update.
            setPicTotalSize();
            processor.onNext(DownloadEventFactory.createWaitingEvent(getMissionId(),
                    DownloadDatabaseHelper.getDownloadInfo(getMissionId(), AccountHelper.getUserId()),
                    bean.getIsPreDownload()));
        } else {
            if (oldDownloadItem.getStatus() == DownloadFlag.COMPLETED) { // 曾经下载完成过的，不要修改状态
                // 添加帐号ID
                if (StringUtil.isEmpty(oldDownloadItem.getAccountUserId())) {
                    oldDownloadItem.setAccountUserId(DownloadUtils.getDefaultAccountId());
                }
                String userId = DownloadUtils.toAccountMarker(AccountHelper.getUserId());
                if (!oldDownloadItem.getAccountUserId().contains(userId)) {
                    oldDownloadItem.setAccountUserId(
                            DownloadUtils.appendAccountId(oldDownloadItem.getAccountUserId(), AccountHelper.getUserId())
                    );
                }
                DownloadDatabaseHelper.updateDownloadItem(oldDownloadItem);
                processor.onNext(DownloadEventFactory.createCompleteEvent(getMissionId(),
                        DownloadDatabaseHelper.getDownloadInfo(getMissionId(), AccountHelper.getUserId()),
                        bean.getIsPreDownload()));
            } else { // 未下载完成的，重新置为等待状态
                oldDownloadItem.setStatus(DownloadFlag.WAITING);
                DownloadDatabaseHelper.updateDownloadItem(oldDownloadItem);
                processor.onNext(DownloadEventFactory.createWaitingEvent(getMissionId(),
                        DownloadDatabaseHelper.getDownloadInfo(getMissionId(), AccountHelper.getUserId()),
                        bean.getIsPreDownload()));
            }
        }
    }

    /**
     * Disposing the chain makes the doFinally in startDownload return the permit. The PAUSED
     * status and the pause event are skipped when init has not set a processor or the mission has
     * already completed.
     */
    @Override
    public void pause() {
        //判断当前的状态 走不同的逻辑
        setCanceled(true);
        DownloadUtils.cancelDisposable(mDisposable);
        if (processor != null && !isCompleted()) {
            DownloadDatabaseHelper.setDownloadStatus(getMissionId(), DownloadFlag.PAUSED);
            processor.onNext(DownloadEventFactory.createPauseEvent(getMissionId(),
                    DownloadDatabaseHelper.getDownloadInfo(getMissionId(), AccountHelper.getUserId()),
                    bean.getIsPreDownload()));
        }
    }

    @Override
    public void delete(boolean deleteFiles, long userId) {
        // Pausing first stops the chain so no further picture rows are written while they are
        // being removed.
        pause();
        if (processor != null) {
            processor.onNext(DownloadEventFactory.createDeleteEvent(getMissionId(),
                    null,
                    bean.getIsPreDownload()));
        }
        DownloadItem downloadItem = DownloadDatabaseHelper.getDownloadItem(getMissionId());
        if (downloadItem != null) {
            List<DownloadPictureItem> downloadPictureItems = DownloadPictureDatabaseHelper.getDownloadPicturesByResource(downloadItem.getEntityId());
            if (!CollectionsUtil.isEmpty(downloadPictureItems)) {
                ArrayList<Long> deleteChapterIds = new ArrayList<>();
                ArrayList<Long> canceledChapterIds = new ArrayList<>();
                for (DownloadPictureItem item : downloadPictureItems) {
                    // Type 1 rows were created by this download and are deleted together with the
                    // mission item. Type 2 rows were saved over an existing type 0 record, so they
                    // are set back to type 0 and the mission status becomes 0.
                    // Without either, the mission item is deleted alone.
                    if (item.type == 1) {
                        deleteChapterIds.add(item.id);
                    } else if (item.type == 2){
                        canceledChapterIds.add(item.id);
                    }
                }
                // Worked cases: rows of types 1, 1 and 2 delete the two type 1 rows and the
                // mission item, then reset the type 2 row to 0. Only type 0 rows leave both lists
                // empty, so just the mission item is deleted. A single type 2 row keeps the
                // mission item and sets its status to 0.
                if (deleteChapterIds.size() > 0 || canceledChapterIds.isEmpty()) {
                    DownloadPictureDatabaseHelper.deleteDownloadPictures(deleteChapterIds);
                    DownloadDatabaseHelper.deleteDownloadItem(downloadItem, deleteFiles);
                }
                if (canceledChapterIds.size() > 0) {
                    DownloadPictureDatabaseHelper.setDownloadPicturesType(0, canceledChapterIds);
                    DownloadDatabaseHelper.setDownloadStatus(getMissionId(), 0);
                }
            } else {
                DownloadDatabaseHelper.deleteDownloadItem(downloadItem, deleteFiles);
            }
        }
    }

    @Override
    public Disposable getDownloadDisposable() {
        // Null until startDownload has run.
        return mDisposable;
    }

    /**
     * Emits the remaining chapters one by one and, for each, fetches the detail, the cover and the
     * audio. It then stores the picture row and turns the result into a progress value.
     * subscribeOn runs the emission and every map step on an IO thread. The subscriber saves the
     * progress and sends throttled events. When the chain ends, the completion check decides the
     * final status and the permit is returned.
     */
    private void startDownload(final Semaphore semaphore, final List<ChapterItem> chapterItems) {
        mDisposable = Observable.create(new ObservableOnSubscribe<ChapterItem>() {
            @Override
            public void subscribe(ObservableEmitter<ChapterItem> e) throws Exception { //发起下载队列
                for (int i = 0; i < chapterItems.size(); i++) {
                    e.onNext(chapterItems.get(i));
                }
                e.onComplete();
            }
        })
                .map(new Function<ChapterItem, ChapterDetailItem>() { // 获取内容详情
                    @Override
                    public ChapterDetailItem apply(ChapterItem chapterItem) throws Exception {
                        // Kept in a field because the later steps receive only the detail or a
                        // Boolean, yet still need this chapter's id and audioSize.
                        currChapterItem = chapterItem;
                        int payType = 0;
                        // payType becomes 1 when the chapter strategy has either flag, otherwise
                        // it stays 0. It is copied onto the detail that is later turned into the
                        // stored row.
                        if (ResStrategyHelper.hasEitherFlag(currChapterItem.strategy)) {
                            payType = 1;
                        }
                        ChapterDetailItem detailItem = ServerFactory.getResourceServer().getChapterDetailItem(resourceId, chapterItem.id, 2, 273);
                        // RxJava 2 map may not return null, so a missing detail is replaced by an
                        // empty one instead of ending the whole chain with an error.
                        if (detailItem == null) {
                            detailItem = new ChapterDetailItem();
                        }
                        detailItem.lastModifyTime = chapterItem.lastModifyTime;
                        detailItem.payType = payType;
                        return detailItem;
                    }
                })
                .map(new Function<ChapterDetailItem, Boolean>() { // 下载图片
                    @Override
                    public Boolean apply(ChapterDetailItem chapterDetailItem) throws Exception {
                        boolean isSuccess = false;
                        // A chapter without covers yields false and leaves currDownloadItem
                        // unchanged; the audio step does nothing for false, so the older value is
                        // not read.
                        if(chapterDetailItem.cover != null && !chapterDetailItem.cover.isEmpty()) {
                            currDownloadItem = chapterDetailItem;
                            // A cover that is already cached is not fetched again.
                            isSuccess = HbDownloadHelper.isCoverCached(resourceId, chapterDetailItem.id);
                            if (!isSuccess) {
                                String coverPicurl = chapterDetailItem.cover.get(0).url;
                                // The second cover entry is preferred whenever there is more than
                                // one; for example, two entries give index 1. Its URL is decrypted
                                // with decryptKey before fetching.
                                if (chapterDetailItem.cover.size() > 1) {
                                    coverPicurl = chapterDetailItem.cover.get(1).url;
                                }
                                coverPicurl = DESUtil.decrypt(coverPicurl, decryptKey);
                                // The cover is cached in the resource's cover directory under the
                                // detail id.
                                isSuccess = HbDownloadHelper.fetchToCache(coverPicurl,
                                        HbDownloadHelper.getCoverDir(resourceId),
                                        chapterDetailItem.id, null);
                            }
                        }
                        return isSuccess;
                    }
                })
                .map(new Function<Boolean, Boolean>() { // 当前页图片下载成功后，下载音频
                    @Override
                    public Boolean apply(Boolean isSuccess) throws Exception {
                        // Audio is fetched only after the cover succeeded; a false value passes
                        // through unchanged.
                        if (isSuccess) {
                            boolean chineseAudio = !TextUtils.isEmpty(currDownloadItem.audioPath);
                            boolean englishAudio = !TextUtils.isEmpty(currDownloadItem.englishAudioPath);
                            // A multilingual book needs both the Chinese and the English path, and
                            // the chapter fails if either is missing.
                            if (isMultilingual) {
                                if (chineseAudio && englishAudio) {
                                    //中英都下载
                                    String currChineseDir = HbDownloadHelper.getAudioDir(resourceId);
                                    String currEnglishDir = HbDownloadHelper.getAudioDir(resourceId);
                                    // Chinese audio is stored under getEncryptedId and English
                                    // audio under getEncryptedPrefixedId; an existing file is not
                                    // downloaded again.
                                    boolean chineseIsDown = new File(currChineseDir + HbDownloadHelper.getEncryptedId(currDownloadItem.id)).exists();
                                    if (!chineseIsDown) { // 没有下载音频，则去下载
                                        chineseIsDown = HbDownloadHelper.downloadFile(currDownloadItem.audioPath, currChineseDir, HbDownloadHelper.getEncryptedId(currDownloadItem.id));
                                    }
                                    boolean englishIsDown = new File(currEnglishDir + HbDownloadHelper.getEncryptedPrefixedId(currDownloadItem.id)).exists();
                                    if (!englishIsDown) { // 没有下载音频，则去下载
                                        englishIsDown = HbDownloadHelper.downloadFile(currDownloadItem.englishAudioPath, currEnglishDir, HbDownloadHelper.getEncryptedPrefixedId(currDownloadItem.id));
                                    }
                                    // The chapter succeeds only if both tracks are present.
                                    isSuccess = chineseIsDown && englishIsDown;
                                } else {
                                    isSuccess = false;
                                }
                            } else {
                                // For a single-language book, isDefaultChinese picks the track.
                                // For example, isDefaultChinese false with only a Chinese path
                                // falls to the final else and fails.
                                if (isDefaultChinese && chineseAudio) {
                                    String currChineseDir = HbDownloadHelper.getAudioDir(resourceId);
                                    boolean chineseIsDown = new File(currChineseDir + HbDownloadHelper.getEncryptedId(currDownloadItem.id)).exists();
                                    if (!chineseIsDown) { // 没有下载音频，则去下载
                                        chineseIsDown = HbDownloadHelper.downloadFile(currDownloadItem.audioPath, currChineseDir, HbDownloadHelper.getEncryptedId(currDownloadItem.id));
                                    }
                                    isSuccess = chineseIsDown;
                                } else if (!isDefaultChinese && englishAudio) {
                                    String currEnglishDir = HbDownloadHelper.getAudioDir(resourceId);
                                    boolean englishIsDown = new File(currEnglishDir + HbDownloadHelper.getEncryptedPrefixedId(currDownloadItem.id)).exists();
                                    if (!englishIsDown) { // 没有下载音频，则去下载
                                        englishIsDown = HbDownloadHelper.downloadFile(currDownloadItem.englishAudioPath, currEnglishDir, HbDownloadHelper.getEncryptedPrefixedId(currDownloadItem.id));
                                    }
                                    isSuccess = englishIsDown;
                                } else {
                                    isSuccess = false;
                                }
                            }
                            if (isSuccess) { // 处理成功后更新内容
                                DownloadPictureItem tmpPictureItem = DownloadPictureDatabaseHelper.getDownloadPicture(currChapterItem.id);
                                // Type 1 marks a row created by this download; delete later
                                // removes type 1 rows and resets type 2 rows to 0.
                                int type = 1;
                                if (tmpPictureItem != null && tmpPictureItem.type == 0) { // 已有类型为0的记录时，标记为2
                                    type = 2;
                                }
                                DownloadPictureDatabaseHelper.saveDownloadPicture(DataConvertHelper.toDownloadPictureItem(bean.getEntityId(), type, currDownloadItem));
                            } else {
                                // 删除封面图
                                String coverDir = HbDownloadHelper.getCoverDir(resourceId);
                                // Removing the cached cover makes isCoverCached false next time,
                                // so a later run fetches the cover again together with the audio.
                                HbCacheUtil.getInstance().removeDiskCache(new File(coverDir), String.valueOf(currChapterItem.id));
                            }
                        }
                        return isSuccess;
                    }
                })
                .map(new Function<Boolean, DownloadProgress>() { // 处理进度状态
                    @Override
                    public DownloadProgress apply(Boolean chapterDone) throws Exception {
                        // Only a finished chapter advances the count and adds its audioSize from
                        // the list item to the mission's downloaded size.
                        if (chapterDone) {
                            downloadCount += 1;
                            DownloadDatabaseHelper.addDownloadedSize(bean.getMissionId(), currChapterItem.audioSize);
                        }
                        // A progress value is emitted for every chapter, including failed ones,
                        // which simply do not advance the count.
                        return new DownloadProgress(downloadCount, totalCount);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // onStart sends the progress left by filtering and sets the status to
                        // STARTED before the first chapter is emitted.
                        onStart();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        //完成
                        if (totalCount > 0 && downloadCount == totalCount) {
                            onCompleted();
                        } else {
                            onFailed(new Throwable());
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception { // 释放信号量并终止
                        // Returns the permit taken in start, whether the chain completed, failed
                        // or was disposed by pause.
                        semaphore.release();
                        setCanceled(true);
                    }
                })
                .subscribe(new Consumer<DownloadProgress>() { // 流程处理，更新进度
                    @Override
                    public void accept(DownloadProgress downloadProgress) throws Exception {
                        mDownloadProgress = downloadProgress;
                        saveProgress();
                        long now = System.currentTimeMillis();
                        // The database receives every progress value but events are throttled. A
                        // skipped final progress is still delivered, because onCompleted sends the
                        // complete event with mDownloadProgress.
                        if (now - refreshTime > 1000) { // 每秒刷新UI
                            refreshTime = now;
                            processor.onNext(DownloadEventFactory.createProgressEvent(getMissionId(),
                                    downloadProgress,
                                    bean.getIsPreDownload()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onFailed(throwable);
                    }
                });
    }

    /**
     * Sends the current progress and stores STARTED; it runs when the chapter chain is subscribed.
     */
    private void onStart() {
        processor.onNext(DownloadEventFactory.createProgressEvent(getMissionId(),
                mDownloadProgress,
                bean.getIsPreDownload()));
        DownloadDatabaseHelper.setDownloadStatus(bean.getMissionId(), DownloadFlag.STARTED);
    }

    /**
     * Sets the completed flag before the event, so a later pause leaves the status as COMPLETED.
     * It then stores the final status and progress and records the download event with the chapter
     * id.
     */
    private void onCompleted() {
        setCompleted(true);
        processor.onNext(DownloadEventFactory.createCompleteEvent(getMissionId(),
                mDownloadProgress,
                bean.getIsPreDownload()));
        DownloadDatabaseHelper.setDownloadStatus(bean.getMissionId(), DownloadFlag.COMPLETED);
        DownloadDatabaseHelper.updateDownloadProgress(bean.getMissionId(), mDownloadProgress);
        //下载完成的打点
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_download_count", 4, String.valueOf(bean.getChapterId())));
    }

    private void saveProgress() {
        DownloadDatabaseHelper.updateDownloadProgress(bean.getMissionId(), mDownloadProgress);
    }

    private void onFailed(Throwable e) {
        // The error event carries the last known progress; the status is then stored as FAILED.
        processor.onNext(DownloadEventFactory.createErrorEvent(getMissionId(),
                mDownloadProgress,
                e,
                bean.getIsPreDownload()));
        DownloadDatabaseHelper.setDownloadStatus(bean.getMissionId(), DownloadFlag.FAILED);
    }

    /**
     * Requests the chapter list for the resource, sums the audioSize of every chapter and stores
     * the total as the picture total size. The result is handled on the main thread.
     */
    private void setPicTotalSize() { //计算总大小
        ServerFactory.getResourceServer().getChapterList(1, resourceId, getSortType(),1, 1000)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<ChapterItem>, Long>() {
                    @Override
                    public Long apply(List<ChapterItem> chapterItems) throws Exception {
                        long size = 0L;
                        for (ChapterItem chapterItem : chapterItems) {
                            size += chapterItem.audioSize;
                        }
                        return size;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long size) throws Exception {
                        DownloadItem storedItem = DownloadDatabaseHelper.getDownloadItem(getMissionId());
                        // If the stored row is gone, the bean itself is given the size and passed
                        // to updateDownloadItem.
                        if (storedItem == null) {
                            bean.setPicTotalSize(size);
                            DownloadDatabaseHelper.updateDownloadItem(bean);
                        } else {
                            storedItem.setPicTotalSize(size);
                            DownloadDatabaseHelper.updateDownloadItem(storedItem);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Without the chapter list no size is stored; the download reports its own failure.
                    }
                });
    }
}
