/*
 * Static helpers read and write search history through SearchItemDao on the shared BaseAppData
 * instance, with no isOpen check.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.SearchItemDao;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

/**
 * 搜索表操作类
 */
public class SearchItemDatabaseHelper {
    public static List<SearchItem> getSearchItems() {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        SearchItemDao sd = db.getSearchItemDao();

        return sd.getAll();
    }

    /**
     * 保存一项新搜索记录
     */
    public static void saveSearchItem(SearchItem searchItem){
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        SearchItemDao sd = db.getSearchItemDao();

        // An entry with the same name is deleted before the insert, so each name keeps a single
        // row. If the space check then fails, the old entry is already gone and nothing replaces
        // it.
        SearchItem old = sd.findByName(searchItem.name);// 避免重复
        if (old != null) {
            sd.delete(old);
        }
        if(Utils.hasEnoughDataSpace()){
            sd.insert(searchItem);
        }
    }

    public static void saveSearchItems(List<SearchItem> list) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        SearchItemDao sd = db.getSearchItemDao();

        // This bulk insert skips both the name check and the space check that saveSearchItem
        // applies.
        sd.insertAll(list);
    }

    /**
     * 删除某一项历史记录
     */
    public static void deleteSearchItem(SearchItem item){
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        db.getSearchItemDao().delete(item);
    }

}
