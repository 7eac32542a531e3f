/*
 * Wraps DownloadDao in static calls that take a mission id or a user id, turning the user id into
 * account markers before querying. Each user-scoped read passes two markers, the user's and the
 * logged-out one, so records made before login stay visible after it. Status and progress updates
 * are read-modify-write: the record is loaded by mission id with no account filter, changed in
 * memory and written back with an update. When no record exists, the update is skipped without
 * error. The two summary methods read grouped cursors by column position and close them in finally
 * blocks.
 */
package com.evronia.yayagushi.download.db;

import android.database.Cursor;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadParentItem;
import com.evronia.yayagushi.download.entity.DownloadProgress;
import com.evronia.yayagushi.download.function.DownloadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Download records (download_audio) for the download missions and the download screens. A user
 * sees the rows whose account list holds the user's marker or the default (logged-out) marker.
 */
public class DownloadDatabaseHelper {

    /**
     * Fetches the DAO from BaseAppData on each call; this class keeps no DAO reference.
     */
    private static DownloadDao dao() {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadDao();
    }

    /**
     * Turns 12 into "[12]", the bracketed form the DAO's substring match relies on.
     */
    private static String account(long userId) {
        return DownloadUtils.encodeUserId(userId);
    }

    /**
     * Ignores accounts: returns any user's record for the mission, or null.
     */
    public static DownloadItem getDownloadItem(String missionId) {
        return dao().findByMissionId(missionId);
    }

    public static DownloadItem queryItem(String missionId) {
        return getDownloadItem(missionId);
    }

    /**
     * Returns null when the record exists but its non-null account list holds neither the user's
     * marker nor "[0]", e.g. "[7]" for user 12.
     */
    public static DownloadItem getDownloadItem(String missionId, long userId) {
        return dao().findByMissionIdAndAccountUsers(missionId, account(userId), DownloadUtils.getDefaultAccountUserId());
    }

    public static DownloadItem getDownloadInfo(String missionId, long userId) {
        return getDownloadItem(missionId, userId);
    }

    public static DownloadItem queryUserItem(String missionId, long userId) {
        return getDownloadItem(missionId, userId);
    }

    public static DownloadItem getUserItem(String missionId, long userId) {
        return getDownloadItem(missionId, userId);
    }

    public static DownloadItem queryDownloadItem(String missionId, long userId) {
        return getDownloadItem(missionId, userId);
    }

    /**
     * Follows the DAO's REPLACE strategy, so a record colliding on key overwrites the stored one.
     */
    public static void insertItem(DownloadItem item) {
        dao().insertItem(item);
    }

    public static void saveDownloadItem(DownloadItem item) {
        insertItem(item);
    }

    public static void updateItem(DownloadItem item) {
        dao().updateItem(item);
    }

    public static void updateDownloadItem(DownloadItem item) {
        updateItem(item);
    }

    /**
     * Loads without an account filter, so it updates the record whichever user owns it; an unknown
     * mission id does nothing.
     */
    public static void setDownloadStatus(String missionId, int status) {
        DownloadItem item = getDownloadItem(missionId);
        if (item != null) {
            item.setStatus(status);
            updateItem(item);
        }
    }

    public static void updateStatus(String missionId, int status) {
        setDownloadStatus(missionId, status);
    }

    /** The chapter file is gone: the record no longer counts as downloaded. */
    public static void markMissionDeleted(String missionId) {
        // Only the status changes; the row and the folder and names it stores stay.
        setDownloadStatus(missionId, DownloadFlag.NORMAL);
    }

    /**
     * A null progress or a missing record leaves the row unchanged; otherwise progress (300, 1000)
     * stores downloadSize 300 and totalLength 1000.
     */
    public static void updateDownloadProgress(String missionId, DownloadProgress progress) {
        DownloadItem item = getDownloadItem(missionId);
        if (item != null && progress != null) {
            item.setDownloadSize(progress.getDownloaded());
            item.setTotalLength(progress.getTotal());
            updateItem(item);
        }
    }

    /** Adds the bytes of one more fetched file of a picture book. */
    public static void addDownloadedSize(String missionId, long size) {
        // Accumulates: a stored 1000 plus a size of 250 leaves 1250.
        DownloadItem item = getDownloadItem(missionId);
        if (item != null) {
            item.setPicDownloadSize(item.getPicDownloadSize() + size);
            updateItem(item);
        }
    }

    /**
     * Removes the row only; files on disk are left in place.
     */
    public static void deleteItem(String missionId) {
        dao().deleteByMissionId(missionId);
    }

    /**
     * With isDeleteFiles, the chapter file goes first, under the encrypted or plain name that
     * getFilePath picks; then every row with the item's mission id is removed. item must not be
     * null.
     */
    public static void deleteDownloadItem(DownloadItem item, boolean isDeleteFiles) {
        if (isDeleteFiles) {
            FileUtil.deleteFile(DownloadUtils.getFilePath(item));
        }
        deleteItem(item.getMissionId());
    }

    public static void delete(DownloadItem item, boolean isDeleteFiles) {
        deleteDownloadItem(item, isDeleteFiles);
    }

    public static List<DownloadItem> getAllDownloadItems() {
        return dao().getAllItems();
    }

    public static List<DownloadItem> queryAll() {
        return getAllDownloadItems();
    }

    /**
     * Returns every row of the entity, with no status, account or pre-download filter.
     */
    public static List<DownloadItem> queryByEntityId(long entityId) {
        return dao().getItemsByEntityId(entityId);
    }

    /** The finished chapters of one resource that the user sees, in section order. */
    public static List<DownloadItem> getItemsByEntityId(long entityId, long userId) {
        return dao().getFinishedItemsByEntityId(entityId, account(userId), DownloadUtils.getDefaultAccountUserId());
    }

    /** Waiting, running, paused and failed downloads that the user sees. */
    public static List<DownloadItem> getDownloadingItems(long userId) {
        return dao().getInProgressItems(account(userId), DownloadUtils.getDefaultAccountUserId());
    }

    public static List<DownloadItem> queryDownloadItems(long userId) {
        return getDownloadingItems(userId);
    }

    /** One entry per resource with finished downloads, the latest first. */
    public static List<DownloadParentItem> getParentItems(long userId) {
        List<DownloadParentItem> items = new ArrayList<>();
        // Positions follow the SELECT list: 0 count, 1 summed total_size, 2 entity_id, 3 name, 4
        // cover, 5 resource_flag, 6 total_section, 7 mission_id, 10 picTotalSize, 11 account list,
        // 12 is_interaction, 13 is_pre_download.
        Cursor cursor = dao().queryFinishedEntitySummaries(account(userId), DownloadUtils.getDefaultAccountUserId());
        try {
            while (cursor.moveToNext()) {
                // The count of finished chapters is passed twice; non-aggregate columns come from
                // one row of the group as SQLite picks it, so mission_id and cover belong to one
                // of the entity's chapters.
                int count = cursor.getInt(0);
                items.add(new DownloadParentItem(cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5),
                        count, count, cursor.getInt(6), cursor.getString(7), cursor.getLong(1), cursor.getLong(10),
                        cursor.getString(11), cursor.getInt(12), cursor.getInt(13)));
            }
        } finally {
            // Closed in finally, so a failing read or constructor still releases the cursor.
            cursor.close();
        }
        return items;
    }

    /** One entry per resource with downloads in progress, the oldest first. */
    public static List<DownloadParentItem> getDownloadingParentItems(long userId) {
        List<DownloadParentItem> items = new ArrayList<>();
        Cursor cursor = dao().queryInProgressEntitySummaries(account(userId), DownloadUtils.getDefaultAccountUserId());
        try {
            while (cursor.moveToNext()) {
                // Position 0 is the chapter count, 1 entity_id, 2 entity_name.
                items.add(new DownloadParentItem(cursor.getLong(1), cursor.getString(2), cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Names of the downloaded picture books, which name their folders. */
    public static HashSet<String> getDownloadedNames() {
        HashSet<String> names = new HashSet<>();
        // Reads flag 1 with no status or account filter, so a name shared by several chapters
        // appears once in the set; pre-download rows are excluded.
        Cursor cursor = dao().queryEntityNamesByResourceFlag(1);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
