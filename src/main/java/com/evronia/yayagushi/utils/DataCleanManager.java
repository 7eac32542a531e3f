/*
 * Measures and clears the app's cached data. getTotalCacheSize adds the byte sizes of two cache
 * directories to the encoded length of every stored JSON cache entry, and formatSize turns the
 * total into megabytes for display. clearAllCache and clearEntityCache run their work on an io
 * thread without waiting for it: they empty cache tables, zero stored versions, drop cached
 * pictures, remove or cancel download records and delete files. The private helpers are shared by
 * both clear paths.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.JsonCache;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.FilterRecordDatabaseHelper;
import com.evronia.yayagushi.db.helper.JsonCacheDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.utils.huiben.HbCacheUtil;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DataCleanManager {
    /**
     * Recursively sums file lengths in bytes. For a missing or non-directory path listFiles yields
     * null, the loop throws, and the catch returns what was summed so far, which is 0 at that
     * point.
     */
    public static int getDirectorySize(File file) throws Exception {
        int size = 0;
        try {
            File fileList[] = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getDirectorySize(fileList[i]);
                } else {
                    size = size + (int)fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static long getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize+= getDirectorySize(new File(Cfg.CACHE_DIR));
            cacheSize+= getDirectorySize(new File(Cfg.DATA_CACHE_DIR));
            List<JsonCache> jsonCaches = JsonCacheDatabaseHelper.getAllJsonCaches();
            if(!CollectionsUtil.isEmpty(jsonCaches)) {
                for (JsonCache cache : jsonCaches) {
                    String data = cache.data;
                    if(!TextUtils.isEmpty(data)) {
                        // Counts the string's bytes in the platform default encoding, not its
                        // characters.
                        byte[] bytes = data.getBytes();
                        cacheSize+= bytes.length;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    public static String formatSize(long size) {
        // Example: 1,572,864 bytes gives 1.5 and "1.5M". 1,000,000 bytes is about 0.9537 and
        // rounds up to 0.96, giving "0.96M", and any non-zero size shows at least 0.01M.
        double v = new BigDecimal(size / 1024d / 1024)
            .setScale(2, RoundingMode.UP)
            .doubleValue();
        return v + "M";
    }

    public static void clearAllCache() {
        // The whole sequence runs once per call on an io thread; the subscription is not kept, so
        // it cannot be cancelled.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                JsonCacheDatabaseHelper.clearJsonCaches();
                EntityPriceDatabaseHelper.clearEntityPrices();
                FilterRecordDatabaseHelper.clearFilterRecords();
                // Chapter rows are kept, but each has its version set to 0 and is saved back one
                // by one.
                EntityDetailDatabaseHelper.resetEntityDetailVersions(0);
                List<EntityChapterTable> chapters = EntityChapterDatabaseHelper.getAllEntityChapters();

                for(EntityChapterTable chapter : chapters) {
                    chapter.setVersion(0);
                    EntityChapterDatabaseHelper.saveEntityChapter(chapter);
                }
                clearPictureCache();

                cancelAllDownloads();
                FrescoUtils.clearCache();
                clearDirectory(new File(Cfg.CACHE_DIR));
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void clearEntityCache(long entityId) {
        DownloadManager downloadManager = DownloadManager.getInstance(MainApplication.getInstance().getApplicationContext());
        // concat subscribes to the cleanup only after the pauseAll stream completes, so downloads
        // are paused before records are removed. Only clearDownloadsOf is limited to this entity;
        // the picture cache clear and the cancellation cover every entity.
        Observable.concat(downloadManager.pauseAll(), Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                clearPictureCache();
                clearDownloadsOf(entityId);

                cancelAllDownloads();
            }
        }).subscribeOn(Schedulers.io())).subscribe();
    }

    private static void clearDirectory(File directory) {
        if(directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();
        // Deletes only the directory's direct entries without descending, and File.delete does not
        // remove a subdirectory that still has contents.
        for(File file : files) {
            file.delete();
        }
    }

    /**
     * TYPE_CACHE pictures lose their disk cache entry (keyed by item id, under the entity's cover
     * directory) and then their rows. TYPE_CACHE_AND_DOWNLOAD rows are moved to TYPE_DOWNLOAD.
     */
    private static void clearPictureCache() {
        // The rows are read before they are deleted because their item and entity ids are needed
        // to locate each disk cache entry.
        List<DownloadPictureItem> downloadPictureItemList = DownloadPictureDatabaseHelper.getDownloadPicturesByType(DownloadPictureItem.TYPE_CACHE);
        for (DownloadPictureItem item : downloadPictureItemList) {
            String coverDir = HbDownloadHelper.getCoverDir(item.entityId);
            String key = String.valueOf(item.id);
            HbCacheUtil.getInstance().removeDiskCache(new File(coverDir), key);
        }
        DownloadPictureDatabaseHelper.deleteDownloadPicturesByType(DownloadPictureItem.TYPE_CACHE);
        List<DownloadPictureItem> downloadingItems = DownloadPictureDatabaseHelper.getDownloadPicturesByType(DownloadPictureItem.TYPE_CACHE_AND_DOWNLOAD);
        // Null items are skipped, and the type update runs only when at least one id was
        // collected.
        if (downloadingItems != null && downloadingItems.size() > 0) {
            ArrayList<Long> ids = new ArrayList<>();
            for (DownloadPictureItem item : downloadingItems){
                if(item != null){
                    ids.add(item.id);
                }
            }
            if(ids.size() > 0){
                DownloadPictureDatabaseHelper.setDownloadPicturesType(DownloadPictureItem.TYPE_DOWNLOAD, ids);
            }
        }
    }

    private static void clearDownloadsOf(long entityId) {
        List<DownloadItem> downloadItemList = DownloadDatabaseHelper.queryByEntityId(entityId);
        if (downloadItemList != null && downloadItemList.size() > 0) {
            for (DownloadItem item : downloadItemList) {
                DownloadDatabaseHelper.delete(item, true);
            }
        }
    }

    private static void cancelAllDownloads() {
        List<DownloadItem> downloadItemList = DownloadDatabaseHelper.queryAll();

        if (downloadItemList != null && downloadItemList.size() > 0) {
            for (DownloadItem item : downloadItemList) {
                // Each subscribe starts one cancellation, and the loop does not wait for any of
                // them to finish.
                DownloadManager.getInstance(MainApplication.getInstance())
                    .cancelMission(item.getMissionId(), true)
                    .subscribe();
            }
        }
    }
}
