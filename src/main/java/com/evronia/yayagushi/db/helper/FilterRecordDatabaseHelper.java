/*
 * Clears every filter record by handing the call to the DAO's clearRecords, with no readiness
 * check.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;

public class FilterRecordDatabaseHelper {

    public static void clearFilterRecords() {
        BaseAppData.getInstance(MainApplication.getContext()).getFilterRecordDao().clearRecords();
    }

}
