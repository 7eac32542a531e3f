/*
 * Runs as a started Android service that fetches picture content for one resource at a time and
 * reports progress and outcome over EventBus as PictureCacheLoadEvent codes. onStartCommand
 * records the requested id in mResourceId and, unless a flow is already running, calls
 * startDownloadFlow, which either unpacks an already completed package or queries the resource
 * detail. In chapter mode (downloadMode 0) up to three chapters that need fetching are selected
 * and their covers are fetched into the cover cache one by one. In package mode (1) the other
 * download missions are paused, the package mission is started and watched, and the finished zip
 * is checked against its MD5 and unpacked. Running flows compare their own resourceId with
 * mResourceId at checkpoints and restart for the newer id when it has changed. The shared counters
 * and flags are written from RxJava io-thread callbacks, and each flow that finishes ends in
 * stopSelf.
 */
package com.evronia.yayagushi.module.detail.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.layzaudio.lib.arms.utils.DESUtil;
import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadProgress;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.event.PictureCacheLoadEvent;
import com.evronia.yayagushi.mediaplayer.OfflineTipActivity;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.ChapterDetail;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.ResourceServerInterface;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AppRunningUtil;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

public class PictureCacheLoadService extends Service {

    /**
     * Each extra key is prefixed with the application id; startPictureDownload and
     * startPreDownload write these keys and onStartCommand reads them back.
     */
    private static final String extraIsFromResourceDetailActivity = Cfg.getApplicationId() + ".EXTRA_IS_FROM_RESOURCE_DETAIL_ACTIVITY";
    private static final String extraId = Cfg.getApplicationId() + ".EXTRA_ID";
    private static final String extraSection = Cfg.getApplicationId() + ".EXTRA_SECTION";
    private static final String extraType = Cfg.getApplicationId() + ".EXTRA_TYPE";
    private static final String extraPictureType = Cfg.getApplicationId() + ".EXTRA_PICTURE_TYPE";
    private static final String extraDownloadItem = Cfg.getApplicationId() + ".EXTRA_DOWNLOAD_ITEM";
    private static final String extraIsPreDownload = Cfg.getApplicationId() + ".EXTRA_IS_PRE_DOWNLOAD";

    /**
     * Key passed to DESUtil.decrypt for cover URLs; computed once in onCreate.
     */
    private String desKey;
    /**
     * Readable chapters counted by collectChapterDetails, minus those left without covers. The
     * chapter flow completes when finishedCount, which includes chapters already cached, reaches
     * this value.
     */
    private int totalCount;
    private int finishedCount;
    /**
     * In package mode this only rises (see onDownloadProgress); in chapter mode it is the base
     * that per-cover progress is added to.
     */
    private int progress;
    /**
     * One-based chapter position from the intent; selectChapters starts scanning at section - 1,
     * and completion events echo it back.
     */
    private int section;
    /**
     * Type 2 switches the chapter-list cacheModel in loadChapterList; package starts never set the
     * extra, so it reads 0 there.
     */
    private int type;
    /**
     * Copied onto a DownloadItem only when startResourceDownload has to create one.
     */
    private int preDownload;

    /**
     * Most recently requested resource, -1 until the first start. Running flows compare their own
     * id with it to notice a switch.
     */
    private long mResourceId;
    /**
     * Holds the long-lived subscriptions so onDestroy can cancel them.
     */
    private CompositeDisposable disposables;
    /**
     * Time of the last event posted by postProgress, used for throttling.
     */
    private long lastEventTime;
    /**
     * Package mission for the current resource: taken from the intent, loaded from the download
     * database or built from the detail. finishWithError deletes its mission.
     */
    private DownloadItem downloadItem;
    /**
     * Missions returned by pauseAllMissions, restarted by resumeDownloads after the package
     * completes.
     */
    private List<DownloadItem> downloadItems;
    /**
     * True from resetState until a flow ends or hands off to unpacking. While it is set,
     * onStartCommand only records a new request and the running flow switches to it.
     */
    private boolean downloading;
    /**
     * Only gates the toast in showLoadedTip.
     */
    private boolean fromResourceDetail;
    //下载模式：0 按章节下载图片，1 下载资源包
    private int downloadMode;
    /**
     * Set from the resource detail and shown in the loaded toast; an empty name suppresses the
     * toast.
     */
    private String resourceName;

    /**
     * Drops events posted within 50 ms of the previous one from here. For callbacks at 0, 30 and
     * 60 ms, only the ones at 0 and 60 are posted. Only chapter-mode cover progress goes through
     * this throttle; the other progress posts are direct.
     */
    private void postProgress(int progress, long resourceId) {
        if (System.currentTimeMillis() - lastEventTime < 50) {
            return;
        }

        lastEventTime = System.currentTimeMillis();
        EventBus.getDefault().post(new PictureCacheLoadEvent(0, progress, resourceId));
    }

    /**
     * Entry point for every new or switched resource: posts 0% progress, clears the counters and
     * sets downloading through resetState.
     */
    private void startDownloadFlow(final long resourceId) {
        LogUtil.log("startDownloadFlow===启动下载ResourceId：" + resourceId  + "====mResourceId：" + this.mResourceId);
        EventBus.getDefault().post(new PictureCacheLoadEvent(0, 0, resourceId));
        resetState();
        // A completed package mission counts only if its file is still on disk. Otherwise the
        // stale mission is deleted before the detail is queried again, so the package is fetched
        // anew.
        if (downloadMode == 1 && downloadItem != null && downloadItem.getStatus() == DownloadFlag.COMPLETED) {
            if (DownloadUtils.getDownloadFile(downloadItem).exists()) {
                // Cleared so that unpackAndLoad stops the service after a successful unpack.
                downloading = false;
                unpackAndLoad(resourceId);
            } else {
                disposables.add(DownloadManager.getInstance(PictureCacheLoadService.this)
                        .deleteMission(downloadItem.getMissionId(), true)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Runs only after the deletion finishes; a deletion error fails
                                // the flow instead.
                                loadResourceDetail(resourceId);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                failWithError(resourceId, throwable);
                            }
                        }));
            }
        } else {
            // Chapter mode, or a package that is not yet complete.
            loadResourceDetail(resourceId);
        }
    }

    private void onDownloadProgress(final long resourceId, final int status, DownloadProgress downloadProgress) {
        // Truncated percentage, e.g. 3 MB of 8 MB gives 300/8 = 37.5, stored as 37.
        int progress = (int) (downloadProgress.getDownloaded() * 100f / downloadProgress.getTotal());
        switch (status) {
            case DownloadFlag.NORMAL:
            case DownloadFlag.WAITING:
            case DownloadFlag.STARTED:
                // Posts only when the value rises and stays under 100, so repeated or lower
                // readings are dropped and 100 is posted only by the COMPLETED branch.
                if (progress < 100 && progress > this.progress) {
                    this.progress = progress;
                    EventBus.getDefault().post(new PictureCacheLoadEvent(0, progress, resourceId));
                }
                break;
            case DownloadFlag.COMPLETED:
                // Cleared before unpacking so unpackAndLoad treats this package as the last one
                // and stops the service. Missions paused in pauseOthersAndStartDownload are restarted
                // afterwards.
                downloading = false;
                EventBus.getDefault().post(new PictureCacheLoadEvent(0, 100, resourceId));
                unpackAndLoad(resourceId);
                resumeDownloads();
                break;
            // Any status other than the three in-progress flags and COMPLETED ends the flow with
            // the generic failure tip.
            default:
                failWithError(resourceId, null);
                break;
        }
    }

    public static void stopService() {
        // Uses the application context, so any caller can stop the service; onDestroy then
        // disposes the tracked subscriptions.
        Context appContext = MainApplication.getInstance().getApplicationContext();
        appContext.stopService(new Intent(appContext, PictureCacheLoadService.class));
    }

    /**
     * 启动图片下载开始下载绘本图片
     */
    public static void startPictureDownload(boolean fromResourceDetail, int section, int type, long resourceId) {
        // Picture type 0 selects chapter mode. No DownloadItem extra is written, so onStartCommand
        // resets downloadItem to null for this request.
        Context appContext = MainApplication.getInstance().getApplicationContext();
        Intent service = new Intent(appContext, PictureCacheLoadService.class);
        service.putExtra(extraIsFromResourceDetailActivity, fromResourceDetail);
        service.putExtra(extraSection, section);
        service.putExtra(extraType, type);
        service.putExtra(extraId, resourceId);
        service.putExtra(extraPictureType, 0);
        appContext.startService(service);
    }

    /**
     * 预下载启动图片下载开始下载绘本图片
     */
    public static void startPreDownload(boolean fromResourceDetail, int section, int preDownload, long resourceId, DownloadItem downloadItem) {
        Context appContext = MainApplication.getInstance().getApplicationContext();
        Intent service = new Intent(appContext, PictureCacheLoadService.class);
        service.putExtra(extraIsFromResourceDetailActivity, fromResourceDetail);
        service.putExtra(extraSection, section);
        // Picture type 1 selects package mode. The preDownload argument is stored as the pre-download
        // flag, and extraType is not set, so onStartCommand reads type as 0.
        service.putExtra(extraPictureType, 1);
        service.putExtra(extraIsPreDownload, preDownload);
        service.putExtra(extraId, resourceId);
        // Without the extra, onStartCommand resets downloadItem to null and startResourceDownload
        // looks the mission up in the download database or builds one from the detail.
        if (downloadItem != null) {
            service.putExtra(extraDownloadItem, downloadItem);
        }
        appContext.startService(service);
    }

    /**
     * Always asks for a tip, which is the default failure text unless the throwable carries a
     * status that ErrorCodeHelper maps.
     */
    private void failWithError(long resourceId, Throwable throwable) {
        finishWithError(true, resourceId, null, throwable);
    }

    /**
     * Ends the current flow: clears downloading, posts event code 2 with the tip, deletes the
     * package mission if one is set, and stops the service. An explicit tip wins. Otherwise an
     * RxThrowableException's status is mapped through ErrorCodeHelper with the default text as
     * fallback. When showDownloadFailTip is false, the tip stays as passed, null in the unpack
     * case.
     */
    private void finishWithError(boolean showDownloadFailTip, long resourceId, String tip, Throwable throwable) {
        downloading = false;
        if (showDownloadFailTip) {
            if (TextUtils.isEmpty(tip)) {
                if (throwable instanceof RxThrowableException) {
                    RxThrowableException exception = (RxThrowableException) throwable;
                    tip = ErrorCodeHelper.getInstance().getErrorMessage(exception.getStatus(), "下载失败");
                } else {
                    tip = "下载失败";
                }
            }
        }

        EventBus.getDefault().post(new PictureCacheLoadEvent(2, resourceId, tip));

        if (downloadItem != null) {
            // Errors from the deletion are turned into an empty stream, so a failed delete is
            // silent.
            DownloadManager.getInstance(PictureCacheLoadService.this)
                    .deleteMission(downloadItem.getMissionId(), true)
                    .onErrorResumeNext(Observable.empty()).subscribe();
        }
        stopSelf();
    }

    /**
     * Fails when the required bytes exceed the available external storage, and then posts event
     * code 5 with the shortfall. For example, a 1,500,000-byte shortfall is 1.4305 MB, which is
     * shown as 1.43. Callers that get false still decide themselves how to end the flow.
     */
    private boolean hasEnoughSpace(long resourceId, long requiredBytes) {
        long extraSpace = requiredBytes - Utils.getAvailableExternalStorage();
        // Fails when the required bytes exceed the available space. The shortfall is shown in MB,
        // rounded down to two decimals.
        if (extraSpace > 0) {
            float totalSize = extraSpace / (1024 * 1024f);
            String sizeValue = Utils.formatFloatWithPattern(totalSize, RoundingMode.DOWN, "#.##");
            EventBus.getDefault().post(new PictureCacheLoadEvent(5, resourceId, getString(R.string.space_non_enough_dialog_msg, sizeValue)));
            return false;
        }
        return true;
    }

    /**
     * Runs on the io thread of the chapter-list callback, and every server call inside it blocks
     * that thread. Access to the first chapter is checked first. Chosen covers are then fetched in
     * order, each success adding to finishedCount. For example, totalCount 3 with one chapter
     * already cached starts at finishedCount 1, and two successful fetches reach 3 and post
     * completion event 1.
     */
    private void downloadChapters(long resourceId, List<ChapterItem> chapterList) {
        if (!checkChapterAccess(resourceId, chapterList)) {
            failWithError(resourceId, null);
            return;
        }

        List<ChapterDetailItem> chapterDetailItems = selectChapters(resourceId, chapterList);
        // Event 6 means no readable chapter, cached or with a cover, was found in either pass.
        if (totalCount < 1) {
            downloading = false;
            EventBus.getDefault().post(new PictureCacheLoadEvent(6, resourceId));
            stopSelf();
        } else {
            if (chapterDetailItems != null && chapterDetailItems.size() > 0) {
                for (ChapterDetailItem chapterItem : chapterDetailItems) {
                    // A newer request replaced mResourceId, so fetching stops here and the flow
                    // restarts for it after the loop.
                    if (mResourceId != resourceId) {
                        break;
                    }
                    if (downloadCovers(resourceId, chapterItem)) {
                        finishedCount++;
                        if (finishedCount == totalCount) {
                            downloading = false;
                            EventBus.getDefault().post(new PictureCacheLoadEvent(1, 0, section, resourceId));
                            showLoadedTip();
                            stopSelf();
                        } else {
                            // Base for the next cover's progress, e.g. 2 of 3 finished gives 66.
                            progress = (int) ((finishedCount * 100f) / totalCount);
                        }
                    } else {
                        // One failed cover ends the whole flow. Chapters fetched before it keep
                        // their saved records, so a later run counts them as cached.
                        failWithError(resourceId, null);
                        break;
                    }
                }
                // Reached after a switch break. After a failure break the ids still match, so no
                // restart happens.
                if (mResourceId != resourceId) {
                    LogUtil.log("executeStaticPictureDownload===切换绘本下载。下载中的ResourceId：" + resourceId  + "====要切换为：" + mResourceId);
                    startDownloadFlow(mResourceId);
                }
            } else {
                // No chapter needed fetching, so every counted chapter was already cached and the
                // flow completes without network work unless the resource was switched.
                if (mResourceId != resourceId) {
                    startDownloadFlow(mResourceId);
                } else if (finishedCount > 0) {
                    downloading = false;
                    EventBus.getDefault().post(new PictureCacheLoadEvent(1, 0, section, resourceId));
                    showLoadedTip();
                    stopSelf();
                } else {
                    failWithError(resourceId, null);
                }
            }
        }
    }

    /**
     * Fetches a single cover per chapter: the second entry when there are two or more, otherwise
     * the first. The decrypted URL is stored in the resource's cover directory under the chapter
     * id. Any exception counts as failure. On success a DownloadPictureItem is saved, which
     * isDownloadedUpToDate checks later, and a statistics event is recorded. A chapter without
     * covers returns false.
     */
    @NonNull
    private boolean downloadCovers(long resourceId, ChapterDetailItem chapterItem) {
        List<ChapterDetailItem.Cover> allCovers = chapterItem.cover;
        if (allCovers != null && !allCovers.isEmpty()) {
            String firstCoverUrl = allCovers.get(0).url;
            String coverUrl = allCovers.size() > 1 ? allCovers.get(1).url : firstCoverUrl;

            boolean isSuccess = true;
            try {
                isSuccess = HbDownloadHelper.fetchToCache(DESUtil.decrypt(coverUrl, desKey), HbDownloadHelper.getCoverDir(resourceId), chapterItem.id, new HbDownloadHelper.OnDownloadingCallback() {
                    // Bytes received so far for this cover. With a 1000-byte cover, totalCount 4
                    // and 500 bytes in, delta = 0.5 * 100 / 4 = 12, so one cover moves the bar by
                    // at most 100 / totalCount points over the saved progress.
                    int tempTotal = 0;

                    @Override
                    public void onProgress(int download, int total) {
                        tempTotal += download;
                        if (total > 0 && totalCount > 0) {
                            int deltaProgress = (int) (((tempTotal * 1f) / total) * 100 / totalCount);
                            postProgress(progress + deltaProgress, resourceId);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }

            if (isSuccess) {
                DownloadPictureItem item = DataConvertHelper.toDownloadPictureItem(resourceId, 0, chapterItem);
                DownloadPictureDatabaseHelper.saveDownloadPicture(item);
                StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_download_count", 4, String.valueOf(chapterItem.id)));
            }
            return isSuccess;
        }
        return false;
    }

    /**
     * Makes a blocking detail query for the first chapter only, so callers must pass a non-empty
     * list; loadChapterList rejects empty ones. Status 0 grants access. Status 11002 opens
     * OfflineTipActivity and still returns false, as do a null result and every other status.
     */
    private boolean checkChapterAccess(long resourceId, List<ChapterItem> chapterList) {
        ResourceServerInterface resourceServer = ServerFactory.getResourceServer();
        boolean result = false;
        DataResult<ChapterDetail> dataResult = resourceServer.getChapterDetailResult(resourceId, chapterList.get(0).id, 1, 273);
        if (dataResult != null) {
            int status = dataResult.getStatus();
            if (status == 0) {
                result = true;
            } else if (status == 11002) {
                JumpUtils.getInstance().newParameter().setTargetClass(OfflineTipActivity.class).start(MainApplication.getInstance());
            }
        }
        return result;
    }

    /**
     * Picks up to three chapters needing a cover fetch, starting at section - 1; section 0 or -1
     * starts at index 0. For example, section 5 of 10 chapters scans from index 4. Cached chapters
     * are counted without being added, so the cap of three applies only to chapters that need
     * fetching. Returns null for a null or empty list.
     */
    private List<ChapterDetailItem> selectChapters(long resourceId, List<ChapterItem> chapterList) {
        ArrayList<ChapterDetailItem> chapterDetailItems = null;
        if (chapterList != null && chapterList.size() > 0) {
            finishedCount = 0;
            totalCount = 0;

            final int count = 3;
            final int totalLength = chapterList.size();
            int startIndex = section > 0 ? section - 1 : 0;
            chapterDetailItems = new ArrayList<>(count);

            collectChapterDetails(resourceId, chapterList, chapterDetailItems, count, startIndex, totalLength);

            // Added items always raise totalCount, so a count below 1 means the first pass
            // collected nothing. The second pass from index 0 therefore starts from an empty list.
            if (totalCount < 1) {
                collectChapterDetails(resourceId, chapterList, chapterDetailItems, count, 0, totalLength);
            }
        }
        return chapterDetailItems;
    }

    /**
     * Stops at the end of the list or once count items are collected. Each readable chapter raises
     * totalCount, and a cached, current one also raises finishedCount. Any other readable chapter
     * has its detail fetched with a blocking call and is kept only if it has covers; if not, its
     * count is undone. Unreadable chapters are skipped without counting.
     */
    private void collectChapterDetails(long resourceId, List<ChapterItem> chapterList, ArrayList<ChapterDetailItem> chapterDetailItems, int count, int startIndex, int totalLength) {
        for (int i = startIndex; i < totalLength && chapterDetailItems.size() < count; i++) {
            ChapterItem chapterItem = chapterList.get(i);
            if (chapterItem.canRead()) {
                totalCount++;
                if (isDownloadedUpToDate(resourceId, chapterItem.id, chapterItem.lastModifyTime)) {
                    finishedCount++;
                } else {
                    ChapterDetailItem it = createChapterDetail(resourceId, chapterItem);
                    if (it != null && it.cover != null && !it.cover.isEmpty()) {
                        chapterDetailItems.add(it);
                    } else {
                        totalCount--;
                    }
                }
            }
        }
    }

    /**
     * Uses a blocking detail request. A null answer becomes an empty item without covers, which
     * collectChapterDetails then drops. The chapter's lastModifyTime is copied so that the saved
     * picture record can be compared on later runs.
     */
    private ChapterDetailItem createChapterDetail(long resourceId, ChapterItem chapterItem) {
        if (chapterItem != null) {
            int payType = ResStrategyHelper.hasEitherFlag(chapterItem.strategy) ? 1 : 0;
            ChapterDetailItem chapterDetailItem = ServerFactory.getResourceServer().getChapterDetailItem(resourceId, chapterItem.id, 1, 273);
            if (chapterDetailItem == null) {
                chapterDetailItem = new ChapterDetailItem();
            }
            chapterDetailItem.lastModifyTime = chapterItem.lastModifyTime;
            chapterDetailItem.payType = payType;
            return chapterDetailItem;
        }
        return null;
    }

    /**
     * Counts as current only when a picture record exists, its cover is in the cache, and the
     * record's lastModify equals the chapter's. A chapter changed on the server is fetched again.
     */
    private boolean isDownloadedUpToDate(long resourceId, long chapterId, long lastModify) {
        DownloadPictureItem item = DownloadPictureDatabaseHelper.getDownloadPicture(chapterId);
        boolean exists = item != null;
        if (exists) {
            exists = HbDownloadHelper.isCoverCached(resourceId, chapterId);
        }
        return exists && (item != null && item.getLastModify() == lastModify);
    }

    /**
     * An empty or null expected MD5 skips the check and passes.
     */
    private boolean checkMd5(String md5, File downloadedFile) {
        if (TextUtils.isEmpty(md5))
            return true;

        return TextUtils.equals(md5, Utils.getFileMd5(downloadedFile));
    }

    private void resetState() {
        // Marks a flow as running, so onStartCommand queues later requests instead of starting a
        // second flow.
        downloading = true;
        finishedCount = 0;
        totalCount = 0;
        progress = 0;
    }

    /**
     * downloadMode is read when the detail arrives, so a mode set by onStartCommand in the
     * meantime is the one that applies. Any error ends with the query-failed tip; the throwable is
     * not passed, so no error-code mapping happens.
     */
    private void loadResourceDetail(final long resourceId) {
        disposables.add(ServerFactory.getResourceServer()
                .getResourceDetailSet(273, resourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResourceDetailSet>() {
                    @Override
                    public void accept(ResourceDetailSet detailSet) throws Exception {
                        if (downloadMode == 0) {
                            loadChapterList(resourceId, detailSet);
                        } else {
                            startResourceDownload(resourceId, detailSet);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
                    }
                }));
    }

    private void loadChapterList(long resourceId, ResourceDetailSet detailSet) {
        if (detailSet == null || detailSet.getResourceDetail() == null) {
            finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
        } else {
            ResourceDetail resourceDetail = detailSet.getResourceDetail();
            // Kept for showLoadedTip.
            resourceName = resourceDetail.name;
            int sortType = detailSet.getResourceDetail().sortType;
            // Type 2 uses cacheModel 256; every other type uses 273.
            int cacheModel = type == 2 ? 256
                    : 273;
            disposables.add(ServerFactory.getResourceServer()
                    .getChapterList(cacheModel, resourceDetail.id, sortType, 1, 200)
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<List<ChapterItem>>() {
                        @Override
                        public void accept(List<ChapterItem> chapterItems) throws Exception {
                            // Rejecting an empty list here is what lets checkChapterAccess read
                            // element 0.
                            if (chapterItems == null || chapterItems.isEmpty()) {
                                finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
                            } else {
                                downloadChapters(resourceId, chapterItems);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
                        }
                    }));
        }
    }

    /**
     * Runs on the io thread of the detail callback. A mission already stored under this resource's
     * mission id is reused; otherwise one is built from the detail with the pre-download flag and
     * the current cocos version. A missing detail ends with the query-failed tip.
     */
    private void startResourceDownload(long resourceId, ResourceDetailSet detailSet) {
        if (detailSet != null) {
            ResourceDetail resourceDetail = detailSet.getResourceDetail();
            if (resourceDetail != null) {
                resourceName = resourceDetail.name;
                DownloadItem downloadItem = DownloadDatabaseHelper.getDownloadItem(DownloadUtils.getMissionId(resourceDetail.id));

                //如果没有下载项，则根据资源详情创建下载项
                if (downloadItem == null) {
                    downloadItem = DataConvertHelper.toDownloadItem(resourceDetail);
                    downloadItem.setIsPreDownload(preDownload);
                    downloadItem.setCocosVersion(Cfg.getCocosVersion());
                }

                // Stored so that finishWithError deletes this mission and
                // pauseOthersAndStartDownload starts it.
                this.downloadItem = downloadItem;
                // Only the remaining bytes are required: 50 MB total with 20 MB done needs 30 MB
                // free. On a shortfall, hasEnoughSpace has already posted event 5, and the generic
                // failure event follows.
                if (hasEnoughSpace(resourceId, downloadItem.getTotalLength() - downloadItem.getDownloadSize())) {
                    prepareDownloadItem(resourceId, downloadItem);
                } else {
                    failWithError(resourceId, null);
                }
            } else {
                finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
            }
        } else {
            finishWithError(true, resourceId, getString(R.string.resource_detail_query_failed_tip), null);
        }
    }

    private void showLoadedTip() {
        // Toasts only when the request came from the detail screen, a name is known, and
        // ResourceDetailActivity is not the top activity.
        if (!(fromResourceDetail && !TextUtils.isEmpty(resourceName) && !AppRunningUtil.isTopActivity(this, ResourceDetailActivity.class.getCanonicalName()))) {
            return;
        }

        // Callers run on io threads. Off the main thread, the Single only serves to run the toast
        // on AndroidSchedulers.mainThread(); it never emits.
        if (Thread.currentThread().getId() == MainApplication.getInstance().getMainLooper().getThread().getId()) {
            ToastUtil.showText(getResources().getString(R.string.detail_loaded_tip, resourceName));
        } else {
            Single.create(new SingleOnSubscribe<Object>() {
                @Override
                public void subscribe(SingleEmitter<Object> e) throws Exception {
                    ToastUtil.showText(getResources().getString(R.string.detail_loaded_tip, resourceName));
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    /**
     * Pauses every mission, keeps the returned list for resumeDownloads, then starts this
     * resource's mission and subscribes to its status. If pausing fails, the flow fails before the
     * mission is started.
     */
    private void pauseOthersAndStartDownload(final long resourceId) {
        disposables.add(DownloadManager
                .getInstance(PictureCacheLoadService.this)
                .pauseAllMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<List<DownloadItem>>() {
                    @Override
                    public void accept(List<DownloadItem> downloadItems) throws Exception {
                        PictureCacheLoadService.this.downloadItems = downloadItems;
                        //开始下载当前资源
                        DownloadManager
                                .getInstance(PictureCacheLoadService.this)
                                .startMission(downloadItem)
                                .subscribe();
                        // Subscribed after startMission is called, so status is followed from then
                        // on.
                        observeDownloadStatus(resourceId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        failWithError(resourceId, null);
                    }
                }));
    }

    private void resumeDownloads() {
        // Called only from the COMPLETED branch of onDownloadProgress.
        if (downloadItems != null && downloadItems.size() > 0) {
            DownloadManager.getInstance(PictureCacheLoadService.this)
                    .startMissions(downloadItems)
                    .subscribe();
        }
    }


    /**
     * 监听下载状态
     */
    private void observeDownloadStatus(final long resourceId) {
        // Listens on the mission id derived from resourceId. While that id is still current, each
        // event goes to onDownloadProgress. On the first event after a switch, the observer
        // disposes itself, restarts the flow for the new id, and pauses the old mission.
        disposables.add(DownloadManager
                .getInstance(PictureCacheLoadService.this)
                .receiveDownloadStatus(DownloadUtils.getMissionId(resourceId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<DownloadEvent>() {
                    @Override
                    public void onNext(DownloadEvent downloadEvent) {

                        int flag = downloadEvent.getFlag();
                        if (resourceId == mResourceId) {
                            DownloadProgress progress = downloadEvent.getDownloadProgress();
                            onDownloadProgress(resourceId, flag, progress);
                        } else {
                            LogUtil.log("receiveDownloadStatus===切换绘本下载。下载中的ResourceId：" + resourceId  + "====要切换为：" + mResourceId);
                            // Disposed first so that no later events for the old mission reach
                            // onDownloadProgress.
                            dispose();
                            startDownloadFlow(mResourceId);
                            DownloadManager
                                    .getInstance(PictureCacheLoadService.this)
                                    .pauseMission(DownloadUtils.getMissionId(resourceId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // For the current resource, the throwable is passed on so that an
                        // RxThrowableException status can choose the tip.
                        if (resourceId == mResourceId) {
                            failWithError(resourceId, e);
                        } else {
                            LogUtil.log("receiveDownloadStatus===切换绘本下载。下载中的ResourceId：" + resourceId  + "====要切换为：" + mResourceId);
                            startDownloadFlow(mResourceId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Posts event code 3, then unpacks on an io thread; the Single never emits and its
     * subscription is not tracked. The item is loaded from the database when it is not set. The
     * file must exist and match its MD5, and the unzip must produce a directory that
     * InteractionJumpHelper accepts while the id is still current. Success posts event 1 with the
     * unpack path.
     */
    private void unpackAndLoad(final long resourceId) {
        EventBus.getDefault().post(new PictureCacheLoadEvent(3, resourceId));
        Single
                .create(new SingleOnSubscribe<File[]>() {
                    @Override
                    public void subscribe(SingleEmitter<File[]> e) throws Exception {
                        if (downloadItem == null) {
                            PictureCacheLoadService.this.downloadItem = DownloadDatabaseHelper.getDownloadItem(DownloadUtils.getMissionId(resourceId));
                        }

                        if (downloadItem != null) {
                            File downloadedFile = DownloadUtils.getDownloadFile(downloadItem);
                            if (downloadedFile.exists()) {
                                if (checkMd5(downloadItem.getFileMd5(), downloadedFile)) {
                                    File unpackDir = DownloadUtils.getUnpackDir(downloadItem);
                                    FileUtil.prepareDir(unpackDir.getAbsolutePath());
                                    try {
                                        LogUtil.log("unpack===开始解压：" + resourceId + "====mResourceId：" + mResourceId);
                                        ZipUtil.unpack(downloadedFile, unpackDir);
                                        if (InteractionJumpHelper.isValidResourceDir(unpackDir) && (mResourceId == resourceId)) {
                                            EventBus.getDefault().post(new PictureCacheLoadEvent(1, 1, section, resourceId, unpackDir.getAbsolutePath()));
                                            // The zip is deleted and the service stopped only when
                                            // no flow is running; otherwise the service keeps
                                            // running.
                                            if (!downloading) {
                                                showLoadedTip();
                                                FileUtil.deleteFile(downloadedFile.getAbsolutePath());
                                                stopSelf();
                                            }
                                            return;
                                        }
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }
                        // Failure is reported only if the resource is still current. The failure
                        // tip is shown only if there is room for twice the package size, e.g. 80
                        // MB free for a 40 MB zip. Without that room, hasEnoughSpace posts the
                        // shortfall and event 2 carries a null tip.
                        if (mResourceId == resourceId) {
                            LogUtil.log("unpack===切换绘本下载。下载中的ResourceId：" + resourceId  + "====要切换为：" + mResourceId);
                            finishWithError(downloadItem != null && hasEnoughSpace(resourceId, downloadItem.getTotalLength() * 2), resourceId, null, null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(PictureCacheLoadService.class.getSimpleName() + "------onCreate-------");
        // Sets the defaults that onStartCommand compares against; mResourceId -1 means any real id
        // starts a flow.
        downloading = false;
        finishedCount = 0;
        totalCount = 0;
        progress = 0;
        section = 0;
        type = 0;
        preDownload = DownloadItem.PRE_DOWNLOAD;
        mResourceId = -1;
        lastEventTime = 0L;
        // Computed once here for cover URLs, while prepareDownloadItem computes its own key for
        // each package.
        desKey = Utils.encryptWithSecurityKey();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(PictureCacheLoadService.class.getSimpleName() + "------onDestroy-------");
        // Only subscriptions added to disposables are cancelled. Calls ended with subscribe() and the
        // unpack Single keep running after the service is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing id reads as -1. On a fresh service that equals mResourceId and is ignored.
            long id = intent.getLongExtra(extraId, -1);
            LogUtil.log(PictureCacheLoadService.class.getSimpleName() + "------onStartCommand-------下载中的ResourceId：" + mResourceId +
                    "====当前要下载的ResourceId：" + id);
            // A repeated request for the same id is ignored entirely, even with a different
            // section or mode. A new id overwrites every per-request field.
            if (id != mResourceId) {
                this.fromResourceDetail = intent.getBooleanExtra(extraIsFromResourceDetailActivity, false);
                mResourceId = id;
                section = intent.getIntExtra(extraSection, -1);
                int picType = intent.getIntExtra(extraPictureType, 0);
                type = intent.getIntExtra(extraType, 0);
                preDownload = intent.getIntExtra(extraIsPreDownload, DownloadItem.PRE_DOWNLOAD);
                downloadItem = (DownloadItem) intent.getSerializableExtra(extraDownloadItem);
                //正在下载时不重新启动流程，由当前流程切换到新资源
                if (downloading) {
                    this.downloadMode = picType;
                } else {
                    this.downloadMode = picType;
                    startDownloadFlow(id);
                }
            }
        }
        // Service's default return lets the system restart the service with a null intent, which
        // the null check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs with blocking server calls on the io thread from startResourceDownload. Status 0 with
     * file info fills in the URL (decrypted with a freshly computed key), MD5, lastModify, size
     * and version, then starts the download. A decryption exception fails the flow with that
     * exception. Statuses 11002 and 10012 first open OfflineTipActivity or post event code 4, and
     * every non-zero status ends in the generic failure.
     */
    public void prepareDownloadItem(final long resourceId, DownloadItem downloadItem) {
        if (null != downloadItem) {
            DataResult<InteractionFile> dataResult = ServerFactory.getResourceServer().getInteractionFile(downloadItem.getEntityId());
            if (dataResult != null) {
                int status = dataResult.getStatus();
                switch (status) {
                    case 0:
                        InteractionFile interactionFile = dataResult.getData();
                        if (interactionFile != null && interactionFile.getFileInfo() != null) {
                            try {
                                InteractionFile.FileInfoBean fileInfo = interactionFile.getFileInfo();
                                // 设置绘本地址，密钥
                                downloadItem.setUrl(DESUtil.decrypt(fileInfo.getFilePath(), Utils.encryptWithSecurityKey())); // 下载地址
                                downloadItem.setFileMd5(fileInfo.getFileMd5()); //文件md5
                                downloadItem.setLastModify(String.valueOf(fileInfo.getCreateTime()));//文件创建时间
                                // Replaces the length used for the earlier space check;
                                // unpackAndLoad's check of twice the length uses this value.
                                downloadItem.setTotalLength(fileInfo.getFileSize());//文件大小
                                downloadItem.setCocosVersion(Cfg.getCocosVersion()); //版本号
                                pauseOthersAndStartDownload(resourceId); //开始下载文件
                            } catch (Exception e) {
                                e.printStackTrace();
                                failWithError(resourceId, e);
                            }
                        } else {
                            failWithError(resourceId, null);
                        }
                        break;
                    case 11002:
                        JumpUtils.getInstance().newParameter().setTargetClass(OfflineTipActivity.class).start(MainApplication.getInstance());
                        failWithError(resourceId, null);
                        break;
                    case 10011://找不到资源
                        ToastUtil.showText("找不到资源");
                        failWithError(resourceId, null);
                        break;
                    case 10012:
                        EventBus.getDefault().post(new PictureCacheLoadEvent(4, resourceId));
                        failWithError(resourceId, null);
                        break;
                    default:
                        failWithError(resourceId, null);
                        break;
                }
            } else {
                failWithError(resourceId, null);
            }
        }
    }

}
