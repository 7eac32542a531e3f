/*
 * Reads, writes and removes saved prompt tones. Inserts replace any row with the same key, so
 * saving twice for a pair leaves only the later tone.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.PromptTone;

import java.util.List;

/**
 * DAO for prompt_tone, keyed by (entity_type, entity_id): one tone per view and entity.
 */
@Dao
public interface PromptToneDao {

    /**
     * Returns null when no tone is saved for this pair.
     */
    @Query("SELECT * FROM prompt_tone WHERE entity_id = :entityId AND entity_type = :entityType")
    PromptTone query(long entityId, int entityType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PromptTone promptTone);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PromptTone> promptTones);

    @Delete
    void delete(PromptTone promptTone);
}
