/*
 * Direct pass-through to the entity price DAO for looking up, inserting and deleting price rows,
 * and for clearing them all. None of the calls checks database readiness or free space.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.EntityPriceTable;

public class EntityPriceDatabaseHelper {

    /**
     * Callers pass either a resource id or a chapter id here, and the same findById lookup serves
     * both.
     */
    public static EntityPriceTable getEntityPrice(long resourceId) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityPriceDao().findById(resourceId);
    }

    public static void clearEntityPrices() {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityPriceDao().deleteAll();
    }

    public static void saveEntityPrice(EntityPriceTable data) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityPriceDao().insert(data);
    }

    public static void deleteEntityPrice(EntityPriceTable data) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityPriceDao().delete(data);
    }

}
