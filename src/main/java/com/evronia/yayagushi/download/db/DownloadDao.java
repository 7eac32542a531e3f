/*
 * Declares the Room queries on download_audio that DownloadDatabaseHelper wraps. Room generates
 * the implementation: single-row methods return null when nothing matches, and list methods return
 * an empty list. The account-filtered reads keep a row when a marker occurs anywhere in its
 * account_user_id, and all but getUnfinishedItemsByAccountUser also keep rows whose column is
 * null. The finished, in-progress and resource-flag queries drop rows whose is_pre_download is 1,
 * and a null there is dropped too, since <> on null is not true. The helper reads the cursor
 * queries by column position, so the order of those SELECT lists must not change.
 */
package com.evronia.yayagushi.download.db;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * DAO for download_audio, one row per downloaded chapter. download_status 5 is finished and
 * 1, 2, 3, 6 are in progress; account filters also match rows without an account.
 */
@Dao
public interface DownloadDao {

    /**
     * A row that clashes with a stored one on its primary or a unique key replaces it, so saving
     * the same record again overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItem(DownloadItem downloadItem);

    /**
     * Applies the same replace rule to each element; Room runs the inserts of the list in one
     * transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItems(List<DownloadItem> list);

    /**
     * Matches the stored row by the entity's primary key; when none matches, nothing is written
     * and no error is raised.
     */
    @Update
    void updateItem(DownloadItem downloadItem);

    /**
     * Removes every row with this mission id, whatever its account list; no match does nothing.
     */
    @Query("DELETE FROM download_audio WHERE mission_id = :missionId")
    void deleteByMissionId(String missionId);

    /**
     * Has no account filter, so it returns the row whichever users may see it, or null when there
     * is none.
     */
    @Query("SELECT * FROM download_audio WHERE mission_id = :missionId")
    DownloadItem findByMissionId(String missionId);

    /**
     * The marker is matched as a substring, so "[12]" finds "[12][0]"; a row with a null account
     * list counts for every user.
     */
    @Query("SELECT * FROM download_audio WHERE mission_id = :missionId AND (account_user_id LIKE '%' || :accountUserId || '%'  OR account_user_id IS NULL)")
    DownloadItem findByMissionIdAndAccountUser(String missionId, String accountUserId);

    /**
     * The helper passes the user's marker and the logged-out marker; a null argument makes its
     * LIKE term null, so only the other terms can match.
     */
    @Query("SELECT * FROM download_audio WHERE mission_id = :missionId AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL)")
    DownloadItem findByMissionIdAndAccountUsers(String missionId, String accountUserId, String secAccountUserId);

    /**
     * Returns null unless the chapter is finished, is not a pre-download and passes the account
     * filter.
     */
    @Query("SELECT * FROM download_audio WHERE mission_id = :missionId AND download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL)")
    DownloadItem findFinishedByMissionId(String missionId, String accountUserId, String secAccountUserId);

    /**
     * Rows with encrypt 0, whose file DownloadUtils.getFilePath finds under the plain chapter
     * name.
     */
    @Query("SELECT * FROM download_audio WHERE encrypt = 0")
    List<DownloadItem> getUnencryptedItems();

    @Query("SELECT * FROM download_audio")
    List<DownloadItem> getAllItems();

    /** One row per finished entity; the caller closes the cursor. */
    @Query("SELECT COUNT(entity_id),SUM(total_size),entity_id,entity_name,entity_cover,resource_flag,total_section,mission_id,down_progress,pic_download_size,picTotalSize,account_user_id,is_interaction,is_pre_download FROM download_audio WHERE download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL) GROUP BY entity_id ORDER BY date DESC")
    Cursor queryFinishedEntitySummaries(String accountUserId, String secAccountUserId);

    /**
     * Applies the account and pre-download rules of findFinishedByMissionId to every chapter of
     * one entity.
     */
    @Query("SELECT * FROM download_audio WHERE entity_id = :entityId AND download_status = 5 AND is_pre_download <> 1 AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL) ORDER BY audio_section ASC")
    List<DownloadItem> getFinishedItemsByEntityId(long entityId, String accountUserId, String secAccountUserId);

    /**
     * Returns one entity_id per matching row, not per entity, so an id repeats once for each of
     * its chapters; status and account are not checked.
     */
    @Query("SELECT entity_id FROM download_audio WHERE resource_flag = :resourceFlag AND is_pre_download <> 1")
    Cursor queryEntityIdsByResourceFlag(int resourceFlag);

    /**
     * Like the id query, a name repeats once per chapter row, and any status or account is
     * included.
     */
    @Query("SELECT entity_name FROM download_audio WHERE resource_flag = :resourceFlag AND is_pre_download <> 1")
    Cursor queryEntityNamesByResourceFlag(int resourceFlag);

    /**
     * No ORDER BY, so the rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM download_audio WHERE download_status IN(1,2,3,6) AND is_pre_download <> 1 AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL)")
    List<DownloadItem> getInProgressItems(String accountUserId, String secAccountUserId);

    /** One row per entity in progress; the caller closes the cursor. */
    @Query("SELECT COUNT(entity_id),entity_id,entity_name FROM download_audio WHERE download_status IN(1,2,3,6) AND is_pre_download <> 1 AND (account_user_id LIKE '%' || :accountUserId || '%' OR account_user_id LIKE '%' || :secAccountUserId || '%' OR account_user_id IS NULL) GROUP BY entity_id ORDER BY date ASC")
    Cursor queryInProgressEntitySummaries(String accountUserId, String secAccountUserId);

    /**
     * Returns every row of the entity: all statuses, all accounts, pre-downloads included.
     */
    @Query("SELECT * FROM download_audio WHERE entity_id = :entityId ")
    List<DownloadItem> getItemsByEntityId(long entityId);

    /**
     * Takes a single marker and leaves out rows with a null account list; any status but 5
     * matches, pre-downloads included.
     */
    @Query("SELECT * FROM download_audio WHERE download_status <> 5 AND account_user_id LIKE '%' || :accountUserId || '%' ")
    List<DownloadItem> getUnfinishedItemsByAccountUser(String accountUserId);

    @Query("SELECT * FROM download_audio WHERE is_pre_download = 1")
    List<DownloadItem> getPreDownloadItems();
}
