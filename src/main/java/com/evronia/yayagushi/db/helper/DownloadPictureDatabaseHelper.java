/*
 * Thin pass-through to the download picture DAO held by BaseAppData. It reads pictures by id, by
 * type or by owning entity id, inserts them, changes their type in bulk, and deletes them by id
 * list or by type. None of these calls checks database readiness or free space first, unlike the
 * advert and JSON cache helpers.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;

import java.util.List;

public class DownloadPictureDatabaseHelper {

    public static DownloadPictureItem getDownloadPicture(long id) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getById(id);
    }

    public static List<DownloadPictureItem> getDownloadPicturesByType(int type) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getByType(type);
    }

    /**
     * Applies one type to every id in ids in a single DAO call.
     */
    public static void setDownloadPicturesType(int type, List<Long> ids) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().updateType(type, ids);
    }

    public static void saveDownloadPicture(DownloadPictureItem item) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().insert(item);
    }

    /**
     * fids go unchanged to deleteByIds, which removes the matching rows in one DAO call.
     */
    public static void deleteDownloadPictures(List<Long> fids) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().deleteByIds(fids);
    }

    /**
     * The id is matched through getByEntityId, not against the picture id that getDownloadPicture
     * uses, so one resource can return many pictures.
     */
    public static List<DownloadPictureItem> getDownloadPicturesByResource(long id) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getByEntityId(id);
    }

    public static void deleteDownloadPicturesByType(int type) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().deleteByType(type);
    }

}
