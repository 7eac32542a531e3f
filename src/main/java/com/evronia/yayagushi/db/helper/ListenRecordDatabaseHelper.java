/*
 * Keeps the local reading and listening history and merges it with records from a remote source.
 * Reads fill each record's tags list by parsing its comma-separated tagStr, and writes rebuild
 * tagStr from tags, so the two stay in step through parseTagList and joinTagIds. Each record
 * carries a syncState: upsertListenRecord stamps the caller's state, and merged remote data is
 * stored as SYNC_STATE_SYNCHRONIZED. trimAndSyncListenRecords runs after each merge and deletes or
 * flags the records beyond the first DEFAULT_LISTEN_RECORD_NUM. Most writes are skipped when Utils
 * reports low data space, but deletes are not.
 */
package com.evronia.yayagushi.db.helper;

import android.text.TextUtils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.ListenRecordDao;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListenRecordDatabaseHelper {

    /**
     * This is the window size: trimAndSyncListenRecords handles only the rows at or past this
     * index, and getRecentListenRecords returns at most this many.
     */
    private static final int DEFAULT_LISTEN_RECORD_NUM = 50;

    public static ListenRecord getListenRecord(long resourceId) {
        // Each read that finds records fills their tags list from the stored tagStr, so callers
        // never parse the string themselves.
        ListenRecord listenRecord = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().findByResourceId(resourceId);
        if (listenRecord != null) {
            listenRecord.tags = parseTagList(listenRecord.tagStr);
        }
        return listenRecord;
    }

    public static ListenRecord getListenRecordNotInSyncState(long resourceId, int syncState) {
        // Same tag handling as getListenRecord, with the given syncState passed to the DAO lookup.
        ListenRecord listenRecord = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().findByResourceIdNotSyncState(resourceId, syncState);
        if (listenRecord != null) {
            listenRecord.tags = parseTagList(listenRecord.tagStr);
        }
        return listenRecord;
    }

    public static List<ListenRecord> getListenRecordsBySyncState(int syncState) {
        List<ListenRecord> listenRecordList = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().getBySyncState(syncState);
        // An empty or null list is returned as it is, with no parsing.
        if (listenRecordList != null && listenRecordList.size() > 0) {
            for (ListenRecord lr : listenRecordList) {
                lr.tags = parseTagList(lr.tagStr);
            }
        }
        return listenRecordList;
    }

    /**
     * Handles only the records after the first DEFAULT_LISTEN_RECORD_NUM returned by
     * getAllOrderByLastListenTime(2). With 53 records, indices 50 to 52 are examined and the first 50 are
     * never touched.
     */
    public static void trimAndSyncListenRecords() {

        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        // SYNC_STATE_DELETE is the argument to the DAO query. The index loop below depends on the
        // order of this list, since only positions from DEFAULT_LISTEN_RECORD_NUM onward are
        // processed.
        List<ListenRecord> listenRecords = listenRecordDao.getAllOrderByLastListenTime(ListenRecord.SYNC_STATE_DELETE);
        // With 50 or fewer records, nothing is changed.
        if (listenRecords != null && listenRecords.size() > DEFAULT_LISTEN_RECORD_NUM) {

            List<ListenRecord> saveRecords = new LinkedList<>();
            List<ListenRecord> removeRecords = new LinkedList<>();

            for (int i = DEFAULT_LISTEN_RECORD_NUM; i < listenRecords.size(); i++) {
                ListenRecord listenRecord = listenRecords.get(i);
                // Past the window, rows that were never synchronized are deleted outright.
                // Synchronized rows are flagged SYNC_STATE_DELETE and written back instead of
                // deleted. Rows in any other state are left alone.
                if (listenRecord.syncState == ListenRecord.SYNC_STATE_NONE) {
                    removeRecords.add(listenRecord);
                } else if (listenRecord.syncState == ListenRecord.SYNC_STATE_SYNCHRONIZED) {
                    // 需要同步的记录
                    listenRecord.syncState = ListenRecord.SYNC_STATE_DELETE;
                    saveRecords.add(listenRecord);
                }
            }

            if (removeRecords.size() > 0) {
                // The deletion runs whatever the free space; only the write-back of flagged rows
                // below depends on the space check.
                listenRecordDao.deleteRecords(removeRecords);
            }

            if (saveRecords.size() > 0 && Utils.hasEnoughDataSpace()) {
                // The flagged rows, which already exist in the table, are written with insertAll
                // rather than update.
                listenRecordDao.insertAll(saveRecords);
            }
        }

    }

    /**
     * Updates the first local record for the resource, or inserts the given record when none
     * exists, and stamps the syncState argument in both cases.
     */
    public static void upsertListenRecord(ListenRecord listenRecord, int syncState) {

        if (listenRecord == null)
            return;

        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        List<ListenRecord> localListenRecords = listenRecordDao.findListByResourceId(listenRecord.resourceId);
        if (!CollectionsUtil.isEmpty(localListenRecords)) {
            // Only the first row of the resource's list is updated; any further rows for the same
            // resource stay as they are.
            ListenRecord oldListenRecord = localListenRecords.get(0);
            if (oldListenRecord != null) {

                // The stored row's sum, addSum, updateState and isReadFinish are not copied, so
                // they keep their local values.
                oldListenRecord.name = listenRecord.name;
                oldListenRecord.chapterName = listenRecord.chapterName;
                oldListenRecord.chapterId = listenRecord.chapterId;
                oldListenRecord.chapterSection = listenRecord.chapterSection;
                oldListenRecord.pageNum = listenRecord.pageNum;
                oldListenRecord.chapterPosition = listenRecord.chapterPosition;
                oldListenRecord.lastListenTime = listenRecord.lastListenTime;
                oldListenRecord.cover = listenRecord.cover;
                oldListenRecord.syncState = syncState;
                oldListenRecord.chapterPlayTime = listenRecord.chapterPlayTime;
                oldListenRecord.isInteraction = listenRecord.isInteraction;
                oldListenRecord.tagStr = joinTagIds(listenRecord.tags);
                // readFinish is taken from the caller only for synchronized writes. With any other
                // state the stored value stays, so a local save cannot change a finished flag.
                if (syncState == ListenRecord.SYNC_STATE_SYNCHRONIZED) {
                    oldListenRecord.readFinish = listenRecord.readFinish;
                }

                // When space is low, the in-memory changes to oldListenRecord are made but never
                // written.
                if (!Utils.hasEnoughDataSpace()) return;
                listenRecordDao.update(oldListenRecord);
            }
        } else {
            // The caller's own object is changed and inserted, so its syncState and tagStr are set
            // even when the low-space check stops the insert.
            listenRecord.syncState = syncState;
            listenRecord.tagStr = joinTagIds(listenRecord.tags);
            if (!Utils.hasEnoughDataSpace()) return;
            listenRecordDao.insert(listenRecord);
        }

    }

    /**
     * Copies the remote values into the local record and stores it. syncState is always set to 1.
     */
    private static void copyListenRecord(ListenRecord from, ListenRecord to) {
        to.pageNum = from.pageNum;
        to.chapterPosition = from.chapterPosition;
        to.lastListenTime = from.lastListenTime;
        to.cover = from.cover;
        to.name = from.name;
        to.updateState = from.updateState;
        to.chapterId = from.chapterId;
        to.chapterName = from.chapterName;
        to.chapterSection = from.chapterSection;
        to.chapterPlayTime = from.chapterPlayTime;
        to.syncState = ListenRecord.SYNC_STATE_SYNCHRONIZED;
        to.isInteraction = from.isInteraction;
        to.tagStr = joinTagIds(from.tags);
        to.readFinish = from.readFinish;

        // addSum grows by the change in sum when the remote count went up: remote 12 against local
        // 10 adds 2. When updateState is UPDATE_STATE_UPDATE the change is added even if negative,
        // so remote 8 against local 10 subtracts 2. In every case sum then takes the remote value.
        int deltaSum = from.sum - to.sum;
        if (from.updateState == ListenRecord.UPDATE_STATE_UPDATE || deltaSum > 0) {
            to.addSum += deltaSum;
        }
        to.sum = from.sum;
        // Every field has already been copied into to by the time the low-space check can skip the
        // write.
        if (!Utils.hasEnoughDataSpace()) return;
        BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().update(to);
    }

    public static void deleteListenRecord(String resourceId) {
        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        // The resource id is passed as a String here, and the long-based methods below convert
        // with String.valueOf.
        listenRecordDao.deleteByResourceId(resourceId);
    }

    /**
     * On the first local row for the resource, addSum is replaced with the given value rather than
     * added to.
     */
    public static void updateListenRecordAddSum(String resourceId, int addSum) {

        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        List<ListenRecord> localListenRecords = listenRecordDao.findListByResourceId(resourceId);
        if (!CollectionsUtil.isEmpty(localListenRecords)) {
            ListenRecord oldListenRecord = localListenRecords.get(0);
            if (oldListenRecord != null) {
                oldListenRecord.addSum = addSum;
                if (!Utils.hasEnoughDataSpace()) return;
                listenRecordDao.update(oldListenRecord);
            }
        }
    }

    public static void mergeRemoteListenRecords(List<ListenRecord> remoteListenRecords) {

        // remoteListenRecords itself must not be null, since the loop would throw; null elements
        // are skipped.
        for (ListenRecord listenRecord : remoteListenRecords) {
            if (listenRecord != null) {
                // A remote record whose resourceStatus is not normal deletes the local record
                // outright, whatever the timestamps.
                if (listenRecord.resourceStatus == ListenRecord.RESOURCE_STATUS_NORMAL) {
                    List<ListenRecord> localListenRecords = getListenRecordsByResourceId(listenRecord.resourceId);
                    if (!CollectionsUtil.isEmpty(localListenRecords)) {
                        ListenRecord oldListenRecord = localListenRecords.get(0);
                        // Time decides this merge. A remote record wins only if its lastListenTime
                        // is strictly later, for example remote 1000 over local 900; with equal
                        // times the local row stays.
                        if (oldListenRecord != null && listenRecord.lastListenTime > oldListenRecord.lastListenTime) {
                            // A newer remote deletion removes the local record, while a newer live
                            // record is copied in through copyListenRecord.
                            if (listenRecord.isDelete == ListenRecord.DELETE_STATE_DELETED) {
                                deleteListenRecord(listenRecord.resourceId);
                            } else {
                                copyListenRecord(listenRecord, oldListenRecord);
                            }
                        }
                    } else {
                        // With no local row, a remote record not marked deleted is inserted as
                        // synchronized, and a deleted one is ignored.
                        if (listenRecord.isDelete != ListenRecord.DELETE_STATE_DELETED) {
                            upsertListenRecord(listenRecord, ListenRecord.SYNC_STATE_SYNCHRONIZED);
                        }
                    }
                } else {
                    deleteListenRecord(listenRecord.resourceId);
                }
            }
        }

        // Trimming runs after the whole batch, so the rows past the first 50 are deleted or
        // flagged only once per merge.
        trimAndSyncListenRecords();
    }

    public static ListenRecord getLatestListenRecord() {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        // This is the only method in this class that checks database readiness; it returns null
        // while the database is not ready.
        if (!appData.isDatabaseReady()) return null;

        // The query is given SYNC_STATE_DELETE, the same state that trimAndSyncListenRecords sets
        // on trimmed synchronized rows.
        ListenRecord listenRecord = appData.getListenRecordDao().findLatestNotSyncState(ListenRecord.SYNC_STATE_DELETE);
        if (listenRecord != null) {
            listenRecord.tags = parseTagList(listenRecord.tagStr);
        }
        return listenRecord;
    }

    public static List<ListenRecord> getListenRecordsNotInSyncState(int syncState) {
        List<ListenRecord> listenRecords = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().getBySyncStateNot(syncState);
        if (listenRecords != null && listenRecords.size() > 0) {
            for (ListenRecord lr : listenRecords) {
                lr.tags = parseTagList(lr.tagStr);
            }
        }
        return listenRecords;
    }

    public static List<ListenRecord> getListenRecordsByResourceId(String resourceId) {
        // The merge methods use this lookup, so their local rows arrive with tags already parsed.
        List<ListenRecord> listenRecords = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().findListByResourceId(resourceId);
        if (listenRecords != null && listenRecords.size() > 0) {
            for (ListenRecord lr : listenRecords) {
                lr.tags = parseTagList(lr.tagStr);
            }
        }
        return listenRecords;
    }

    public static void markListenRecordReadFinish(long resourceId) {

        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        // Sets both readFinish and isReadFinish to FINISHED_READING, while
        // setListenRecordReadFinish below sets only isReadFinish.
        List<ListenRecord> localListenRecords = listenRecordDao.findListByResourceId(String.valueOf(resourceId));
        if (!CollectionsUtil.isEmpty(localListenRecords)) {
            ListenRecord oldListenRecord = localListenRecords.get(0);
            if (oldListenRecord != null) {
                oldListenRecord.readFinish = ListenRecord.FINISHED_READING;
                oldListenRecord.isReadFinish = ListenRecord.FINISHED_READING;
                if (!Utils.hasEnoughDataSpace()) return;
                listenRecordDao.update(oldListenRecord);
            }
        }
    }

    public static void updateListenRecordSyncState(long resourceId, int syncState) {
        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        // The whole sync state update is skipped when free space is low.
        if (!Utils.hasEnoughDataSpace()) return;
        listenRecordDao.updateSyncStateByResourceId(resourceId, syncState);
    }

    public static void saveListenRecords(List<ListenRecord> listenRecords) {
        if (listenRecords != null && listenRecords.size() > 0) {
            ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();

            for (ListenRecord listenRecord : listenRecords) {
                // tagStr is rebuilt from tags for every record before the space check, so the
                // records are changed even when nothing is inserted.
                listenRecord.tagStr = joinTagIds(listenRecord.tags);
            }

            if (!Utils.hasEnoughDataSpace()) return;
            listenRecordDao.insertAll(listenRecords);
        }

    }

    /**
     * Splits tagStr on commas into Tags objects that hold only an id. "3,5" gives ids 3 and 5. A
     * part that is not an integer, as in "3,x", still adds a Tags whose id the parse did not set.
     * An empty string, or one like ",," whose split is empty, returns null.
     */
    private static List<Tags> parseTagList(String tagStr) {
        if (!TextUtils.isEmpty(tagStr)) {
            String[] items = tagStr.split(",");
            if (items.length > 0) {
                List<Tags> tags = new ArrayList<>(items.length);
                for (String tagId : items) {
                    Tags tag = new Tags();
                    try {
                        tag.id = Integer.parseInt(tagId);
                    } catch (Exception ignored) {
                    }
                    tags.add(tag);
                }
                return tags;
            }
        }
        return null;
    }

    /**
     * Does the reverse of parseTagList: ids 3 and 5 build "3,5," and the trailing comma is
     * removed, giving "3,5". Null or empty tags give null, which parseTagList turns back into null
     * tags.
     */
    private static String joinTagIds(List<Tags> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder tagIds = new StringBuilder();
            for (Tags tag : tags) {
                tagIds.append(tag.id).append(",");
            }
            if (tagIds.length() > 0) {
                tagIds.deleteCharAt(tagIds.length() - 1);
            }
            return tagIds.toString();
        }
        return null;
    }

    public static void clearListenRecords() {
        // Deletes the listen records through the DAO's deleteAll, with no readiness or space
        // check.
        BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().deleteAll();

    }

    /**
     * The flag is stored as given in isReadFinish on the first local row, and readFinish keeps its
     * value.
     */
    public static void setListenRecordReadFinish(long resourceId, int flag) {
        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        List<ListenRecord> localListenRecords = listenRecordDao.findListByResourceId(String.valueOf(resourceId));
        if (!CollectionsUtil.isEmpty(localListenRecords)) {
            ListenRecord oldListenRecord = localListenRecords.get(0);
            if (oldListenRecord != null) {
                oldListenRecord.isReadFinish = flag;
                if (!Utils.hasEnoughDataSpace()) return;
                listenRecordDao.update(oldListenRecord);
            }
        }
    }

    /**
     * Merges remote records by reading progress rather than by time, and like
     * mergeRemoteListenRecords it inserts unknown live records and deletes those whose resource is
     * not normal.
     */
    public static void mergeRemoteListenRecordsByChapter(List<ListenRecord> remoteListenRecords) {
        for (ListenRecord listenRecord : remoteListenRecords) {
            if (listenRecord != null) {
                if (listenRecord.resourceStatus == ListenRecord.RESOURCE_STATUS_NORMAL) {
                    List<ListenRecord> localListenRecords = getListenRecordsByResourceId(listenRecord.resourceId);
                    if (!CollectionsUtil.isEmpty(localListenRecords)) {
                        ListenRecord oldListenRecord = localListenRecords.get(0);
                        if (oldListenRecord != null) {
                            // A remote deletion still needs a later lastListenTime to remove the
                            // local row; otherwise the record goes on to the progress comparison
                            // like any other.
                            if (listenRecord.isDelete == ListenRecord.DELETE_STATE_DELETED && listenRecord.lastListenTime > oldListenRecord.lastListenTime) {
                                deleteListenRecord(listenRecord.resourceId);
                                continue;
                            }
                            // 本地记录已经超过了云端记录的进度不需要更新
                            boolean notUpdate = false;

                            // 同一章时，根据章节位置优先保留最大的进度节点
                            if (listenRecord.chapterSection == oldListenRecord.chapterSection) {

                                // In the same section, local position 300 against remote 200 keeps
                                // the local row, local -1 always keeps it, and equal positions let
                                // the remote copy go through.
                                if (oldListenRecord.chapterPosition == -1
                                        || oldListenRecord.chapterPosition > listenRecord.chapterPosition) {
                                    notUpdate = true;
                                }

                            } else {
                                // 不同章时，根据章节顺序优先保留最新的进度节点
                                if (oldListenRecord.chapterSection > listenRecord.chapterSection) {
                                    // In different sections, local section 5 against remote 3
                                    // keeps the local row, while against remote 6 the remote is
                                    // copied. lastListenTime plays no part in this choice.
                                    notUpdate = true;
                                }
                            }

                            if (!notUpdate) {
                                copyListenRecord(listenRecord, oldListenRecord);
                            }
                        }
                    } else {
                        if (listenRecord.isDelete != ListenRecord.DELETE_STATE_DELETED) {
                            upsertListenRecord(listenRecord, ListenRecord.SYNC_STATE_SYNCHRONIZED);
                        }
                    }
                } else {
                    deleteListenRecord(listenRecord.resourceId);
                }
            }
        }
        // Trimming runs once after the whole batch, as in the time-based merge.
        trimAndSyncListenRecords();
    }

    public static List<ListenRecord> getRecentListenRecords() {

        ListenRecordDao listenRecordDao = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao();
        // This is the same query as in trimAndSyncListenRecords, so the returned window is exactly
        // the part that method leaves untouched.
        List<ListenRecord> listenRecordList = listenRecordDao.getAllOrderByLastListenTime(ListenRecord.SYNC_STATE_DELETE);

        if (listenRecordList != null && listenRecordList.size() > DEFAULT_LISTEN_RECORD_NUM) {
            // subList gives a view of the DAO's list limited to its first 50 entries.
            listenRecordList = listenRecordList.subList(0, DEFAULT_LISTEN_RECORD_NUM);
        }

        if (listenRecordList != null && listenRecordList.size() > 0) {
            for (ListenRecord lr : listenRecordList) {
                lr.tags = parseTagList(lr.tagStr);
            }
        }

        return listenRecordList;

    }

    public static List<ListenRecord> getListenRecordsByIds(List<String> ids) {
        // The ids are matched against resource ids in a single DAO query.
        List<ListenRecord> listenRecords = BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().findByResourceIds(ids);
        if (listenRecords != null && listenRecords.size() > 0) {
            for (ListenRecord lr : listenRecords) {
                lr.tags = parseTagList(lr.tagStr);
            }
        }
        return listenRecords;
    }

    public static void deleteListenRecords(List<ListenRecord> listenRecords) {
        // The records are deleted as given, with no state change, readiness check or space check.
        BaseAppData.getInstance(MainApplication.getContext()).getListenRecordDao().deleteRecords(listenRecords);
    }


}
