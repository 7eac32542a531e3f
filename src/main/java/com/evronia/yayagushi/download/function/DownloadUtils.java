package com.evronia.yayagushi.download.function;

import com.evronia.yayagushi.download.db.DownloadItem;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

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

    public static String getDefaultAccountUserId() {
        return encodeUserId(getDefaultUserId());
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
