/*
 * Static helpers save, read and clear recommendation tracking events through RecommEventDao,
 * fetching the shared BaseAppData instance from the application context on each call. Each method
 * first checks isOpen, so with a closed database the writes do nothing and the read returns null.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.RecommEventDao;
import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

/**
 * 推荐埋点数据库操作
 */
public class RecommendEventDatabaseHelper {

    /**
     * 删除全部
     */
    public static void deleteAllRecommendEvents() {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        if (db.isOpen()) {
            RecommEventDao dao = db.getRecommEventDao();
            // Rows are deleted one at a time from a full read, and an empty result skips the loop.
            List<RecommEvent> list = dao.getAll();
            if (!CollectionsUtil.isEmpty(list)) {
                for(RecommEvent item : list){
                    dao.delete(item);
                }
            }
        }
    }

    /**
     * 保存埋点
     */
    public static void saveRecommendEvent(int type, long id, int publishType, String publishValue, int op, long time){
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        // When Utils.hasEnoughDataSpace reports too little room, the event is also dropped and the
        // caller is not told.
        if(db.isOpen() && Utils.hasEnoughDataSpace()){
            RecommEventDao dao = db.getRecommEventDao();
            dao.insert(new RecommEvent(type, id, publishType, publishValue, op, time));
        }
    }

    /**
     * 获取埋点
     */
    public static List<RecommEvent> getRecommendEvents(){
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        if(db.isOpen()){
            return db.getRecommEventDao().getAll();
        }
        // Callers get null, not an empty list, when the database is closed.
        return null;
    }
}
