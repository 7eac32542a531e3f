package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.StrategyItem;

import java.util.List;

/**
 * DAO for strategy rows; a strategy is looked up by its mark (its string id), its type or its name.
 */
@Dao
public interface StrategyDao {

    @Query("SELECT * FROM strategy WHERE type = :type")
    List<StrategyItem> getByType(int type);

    @Query("SELECT * FROM strategy WHERE strategyMark IN (:marks)")
    List<StrategyItem> getByMarks(String[] marks);

    /** The default list is the one whose strategyMagor flag equals the argument. */
    @Query("SELECT * FROM strategy WHERE strategyMagor = :flag")
    List<StrategyItem> getByDefault(int flag);

    @Query("SELECT * FROM strategy WHERE strategyMark = :mark LIMIT 1")
    StrategyItem getByMark(String mark);

    @Query("SELECT * FROM strategy WHERE name = :name")
    List<StrategyItem> getByName(String name);

    /** An item whose id is already stored replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StrategyItem> items);

    @Delete
    void deleteAll(List<StrategyItem> items);
}
