package com.evronia.yayagushi.download.function;

import android.util.Log;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Download ids, file locations and the account markers that a download record's accountUserId
 * collects ("[12][0]": seen by user 12 and by the logged-out user 0).
 */
public class DownloadUtils {

    /** The user id downloads are made under while nobody is logged in. */
    public static long getDefaultUserId() {
        return 0;
    }

    /** A bracketed marker, so that user 12 does not match user 112 in a substring search. */
    public static String encodeUserId(long userId) {
        return "[" + userId + "]";
    }

    public static String toAccountMarker(long userId) {
        return encodeUserId(userId);
    }

    public static String getDefaultAccountUserId() {
        return encodeUserId(getDefaultUserId());
    }

    public static String getDefaultAccountId() {
        return getDefaultAccountUserId();
    }

    /** Adds a user's marker to an account list: "[12]" and 0 give "[12][0]". */
    public static String appendUserId(String accountUserId, long userId) {
        return accountUserId + encodeUserId(userId);
    }

    public static String appendAccountId(String accountUserId, long userId) {
        return appendUserId(accountUserId, userId);
    }

    /** The mission id of a whole resource (a picture book), downloaded as one mission. */
    public static String getMissionId(long entityId) {
        return buildDownloadId(entityId, 0);
    }

    public static String getDownloadId(long entityId) {
        return getMissionId(entityId);
    }

    public static String buildMissionId(long entityId) {
        return getMissionId(entityId);
    }

    /** The mission id of an interactive book's package. */
    public static String getCocosMissionId(long entityId) {
        return getMissionId(entityId);
    }

    /** Where an interactive book's package is unpacked for reading. */
    public static File getUnpackDir(DownloadItem item) {
        return new File(Cfg.PICTURE_BOOK_DIR, String.valueOf(item.getEntityId()));
    }

    public static File getCacheDir(DownloadItem item) {
        return getUnpackDir(item);
    }

    /** A package unpacked beside its download, by an earlier version. */
    public static File getPictureResDir(DownloadItem item) {
        return new File(item.getFileDirPath(), "res");
    }

    /** The folder of a resource's chapters under the download folder, by its encoded name. */
    public static String getDirPath(String encodedName) {
        return Cfg.DOWNLOAD_DIR + encodedName;
    }

    public static String getInteractionDirPath(String encodedName) {
        return Cfg.DOWNLOAD_DIR + "interaction" + File.separator + encodedName;
    }

    public static String getExtraDirPath(String encodedName) {
        return Cfg.DOWNLOAD_DIR + "extra" + File.separator + encodedName;
    }

    /** The processor that carries a mission's events, made on first use and shared by its observers. */
    public static FlowableProcessor<DownloadEvent> getProcessor(String missionId, Map<String, FlowableProcessor<DownloadEvent>> processors) {
        synchronized (processors) {
            FlowableProcessor<DownloadEvent> processor = processors.get(missionId);
            if (processor == null) {
                processor = BehaviorProcessor.<DownloadEvent>create().toSerialized();
                processors.put(missionId, processor);
            }
            return processor;
        }
    }

    public static FlowableProcessor<DownloadEvent> obtainProcessor(String missionId, Map<String, FlowableProcessor<DownloadEvent>> processors) {
        return getProcessor(missionId, processors);
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void cancelDisposable(Disposable disposable) {
        dispose(disposable);
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.getDefault(), pattern, args);
    }

    public static String formatMessage(String pattern, Object[] args) {
        return format(pattern, args);
    }

    public static void log(String message) {
        LogUtil.log(Log.DEBUG, "Download", message);
    }

    /**
     * Deletes the files in the chapter folders that no download record names (left by deleted
     * records or by another version); folders left empty go too.
     */
    public static void clearInvalidFiles() {
        Set<String> kept = new HashSet<>();
        for (DownloadItem item : DownloadDatabaseHelper.queryAll()) {
            if (item.getFileDirPath() != null) {
                kept.add(getFilePath(item));
            }
        }
        File root = new File(Cfg.DOWNLOAD_DIR);
        for (String dir : new String[]{"", "extra"}) {
            File[] folders = new File(root, dir).listFiles();
            if (folders == null) continue;
            for (File folder : folders) {
                File[] files = folder.isDirectory() && !folder.getName().equals("extra") && !folder.getName().equals("interaction")
                        ? folder.listFiles() : null;
                if (files == null) continue;
                for (File file : files) {
                    if (file.isFile() && !kept.contains(file.getAbsolutePath())) {
                        file.delete();
                    }
                }
                folder.delete();
            }
        }
    }

    /** The mission id of a chapter, as DownloadItem.getMissionId builds it. */
    public static String buildDownloadId(long entityId, long chapterId) {
        return entityId + "_" + chapterId;
    }

    /** The downloaded file: the record's folder and its (encrypted) chapter file name. */
    public static String getFilePath(DownloadItem item) {
        String name = item.getEncrypt() == 1 ? item.getEncryptChapterName() : item.getChapterName();
        return new File(item.getFileDirPath(), name).getAbsolutePath();
    }

    public static File getDownloadFile(DownloadItem item) {
        return new File(getFilePath(item));
    }

    /** Closes a stream; null and a failing close are ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
