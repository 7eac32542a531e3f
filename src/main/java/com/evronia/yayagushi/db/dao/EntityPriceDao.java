/*
 * Declares the entity_price operations that EntityPriceDao_Impl implements: lookup by id,
 * insert-or-replace, update, delete by id and a delete of the whole table.
 */
package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evronia.yayagushi.db.entity.EntityPriceTable;

@Dao
public interface EntityPriceDao {

    @Query("SELECT * FROM entity_price WHERE id = :id")
    EntityPriceTable findById(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(EntityPriceTable price);

    @Update
    void update(EntityPriceTable price);

    @Delete
    void delete(EntityPriceTable price);

    /**
     * SQLite table names ignore case, so ENTITY_PRICE names entity_price.
     */
    @Query("DELETE FROM ENTITY_PRICE")
    void deleteAll();
}
