/*
 * Caches per-resource detail rows whose payload is a JSON string, and offers field-level updates
 * for language, version and data. setEntityDetailCollection is the one method that changes content
 * inside the payload. It parses the JSON into ResourceDetailSet, changes isCollection, and writes
 * the whole string back through setEntityDetailData.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.EntityDetailDao;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.utils.Utils;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class EntityDetailDatabaseHelper {

    public static EntityDetailTable getEntityDetail(long resourceId) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().findById(resourceId);
    }

    /**
     * The value is stored through the DAO's updateSelectedLanguage; getSelectedLanguage below
     * reads it back.
     */
    public static void setSelectedLanguage(long resourceId, int selectedLanguage) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().updateSelectedLanguage(resourceId, selectedLanguage);
    }

    public static void setEntityDetailData(long resourceId, String jsonData) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().updateData(resourceId, jsonData);
    }

    public static void saveEntityDetail(EntityDetailTable data) {
        EntityDetailDao mEntityDetailDao = BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao();
        // Insert is skipped when free data space is low; the other writes in this class have no
        // such check.
        if (!Utils.hasEnoughDataSpace()) return;
        mEntityDetailDao.insert(data);
    }

    public static int getSelectedLanguage(long resourceId) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().getSelectedLanguage(resourceId);
    }

    public static void setEntityDetailCollection(long resourceId, int collectionStatus) {
        TrycatchGson gson = new TrycatchGson();
        EntityDetailTable entityDetailTable = getEntityDetail(resourceId);

        // Nothing happens for a resource that has no cached row.
        if (entityDetailTable == null)
            return;

        String jsonData = entityDetailTable.getData();
        // TrycatchGson turns the stored JSON back into the same ResourceDetailSet type that toJson
        // later writes.
        ResourceDetailSet data = gson.fromJson(jsonData, ResourceDetailSet.class);
        // The string is rewritten only when the detail exists and its isCollection differs, so
        // setting status 1 on a row that already holds 1 makes no database write.
        if (data.getResourceDetail() != null && data.getResourceDetail().isCollection != collectionStatus) {
            data.getResourceDetail().isCollection = collectionStatus;
            jsonData = gson.toJson(data);
            setEntityDetailData(resourceId, jsonData);
        }
    }

    public static void updateEntityDetail(EntityDetailTable data) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().update(data);
    }

    /**
     * updateVersion receives only the version and no resource id, so which rows change is decided
     * by the DAO query.
     */
    public static void resetEntityDetailVersions(long version) {
        BaseAppData.getInstance(MainApplication.getContext()).getEntityDetailDao().updateVersion(version);
    }

}
