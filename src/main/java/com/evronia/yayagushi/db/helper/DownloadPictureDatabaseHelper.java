package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;

import java.util.List;

/**
 * Static pass-throughs to the download picture DAO. Unlike the advert and JSON cache helpers,
 * nothing here checks isDatabaseReady or free space, so every call goes straight to the DAO.
 */
public class DownloadPictureDatabaseHelper {

    public static DownloadPictureItem getDownloadPicture(long id) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getById(id);
    }

    public static List<DownloadPictureItem> getDownloadPicturesByStatus(int status) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getByType(status);
    }

    /**
     * Applies one status to every id in fids in a single DAO call.
     */
    public static void setDownloadPicturesStatus(int status, List<Long> fids) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().updateType(status, fids);
    }

    public static void saveDownloadPicture(DownloadPictureItem item) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().insert(item);
    }

    public static void deleteDownloadPictures(List<Long> fids) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().deleteByIds(fids);
    }

    public static List<DownloadPictureItem> getDownloadPicturesByResource(long id) {
        return BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().getByEntityId(id);
    }

    public static void deleteDownloadPicturesByStatus(int status) {
        BaseAppData.getInstance(MainApplication.getContext()).getDownloadPictureDao().deleteByType(status);
    }

}
