/*
 * Static helpers query and replace strategy rows through StrategyDao on the shared BaseAppData
 * instance, by type, mark, list of marks, name or default flag. The two replace methods first
 * delete the matching old rows and then insert the new list, as separate DAO calls. The insert
 * runs only when Utils.hasEnoughDataSpace allows, so with too little room the group is left empty.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.StrategyDao;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 策略表操作
 */
public class StrategyDatabaseHelper {

    public static List<StrategyItem> getStrategyItems(int type) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        return dao.getByType(type);
    }

    public static List<StrategyItem> getStrategyItemsByMarks(String marks) {
        // Empty marks return an immutable empty list without touching the database.
        if (StringUtil.isEmpty(marks)) {return Collections.emptyList();}
        // Marks are comma-separated: "a,b" gives [a, b], "a,,b" passes an empty middle mark
        // through, and a trailing comma adds nothing because split drops trailing empty strings.
        String[] markArray = marks.split(",");

        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        return dao.getByMarks(markArray);
    }

    /**
     * 重置默认策略列表
     */
    public static void replaceDefaultStrategyItems(List<StrategyItem> list) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        // 先删除
        List<StrategyItem> old = dao.getByDefault(1);
        db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao sd = db.getStrategyDao();
        sd.deleteAll(old);
        // 再保存
        if(Utils.hasEnoughDataSpace()){
            db = BaseAppData.getInstance(MainApplication.getAppContext());
            sd = db.getStrategyDao();
            sd.insertAll(list);
        }
    }

    /**
     * 重置某类型的策略列表
     */
    public static void replaceStrategyItemsAt(List<StrategyItem> list, int type) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        // 先删除
        List<StrategyItem> old = dao.getByType(type);
        db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao sd = db.getStrategyDao();
        sd.deleteAll(old);
        // 再保存
        if(Utils.hasEnoughDataSpace()){
            db = BaseAppData.getInstance(MainApplication.getAppContext());
            sd = db.getStrategyDao();
            sd.insertAll(list);
        }
    }

    public static StrategyItem getStrategyItem(String strategyMark) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        return dao.getByMark(strategyMark);
    }

    public static List<StrategyItem> getStrategyItemsByName(String name) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        StrategyDao dao = db.getStrategyDao();

        return dao.getByName(name);
    }
}
