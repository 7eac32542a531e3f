/*
 * Declares the Room queries and writes for the search history, keeping one row per search with a
 * name and a search time, and looks a search up by its exact name.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.evronia.yayagushi.db.entity.SearchItem;

import java.util.List;

/**
 * DAO for search_item, the search history; the newest search comes first.
 */
@Dao
public interface SearchItemDao {

    @Query("SELECT * FROM search_item ORDER BY searchTime DESC")
    List<SearchItem> getAll();

    @Query("SELECT * FROM search_item WHERE name = :name LIMIT 1")
    SearchItem findByName(String name);

    @Insert
    void insert(SearchItem searchItem);

    @Insert
    void insertAll(List<SearchItem> searchItems);

    @Delete
    void delete(SearchItem searchItem);
}
