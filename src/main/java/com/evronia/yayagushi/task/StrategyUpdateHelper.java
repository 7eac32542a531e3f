/*
 * Refreshes the locally stored strategy items from the server, at most once per configured
 * interval. isUpdateDue compares the current time with the "strategy_update_last_time" preference,
 * which refreshStrategies writes only after a successful refresh. Each fetched item is matched to
 * its cached copy by mark. Types whose value changed or has no cached copy are fetched again in
 * full and stored type by type, and then the whole fetched list becomes the default set. Last, it
 * broadcasts the version info and copies the pay-type value into app preferences.
 */
package com.evronia.yayagushi.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class StrategyUpdateHelper {

    public static void refreshStrategies(Context context) {

        // Returning here skips every server call until the interval has passed.
        if (!isUpdateDue(context)) {
            return;
        }

        List<StrategyItem> items = ServerFactory.getCommonServer().getAllStrategyItems();
        // An empty or failed fetch returns before the timestamp is written, so the next call tries
        // again at once.
        if (CollectionsUtil.isEmpty(items)) {
            return;
        }

        List<Integer> changedTypes = new ArrayList<>();
        String version = null;
        for (StrategyItem item : items) {
            if (item == null) continue;
            // If several items carry this mark, the last one wins; with none, version stays null.
            if ("AndroidVersion".equals(item.strategyMark)) {
                version = item.incDecValue;
            }

            // A type is marked changed when its mark has no cached item or the first cached item's
            // value differs. Several items of one type can add that type more than once.
            List<StrategyItem> cachedItems = StrategyDatabaseHelper.getStrategyItemsByMarks(item.strategyMark);
            if (!CollectionsUtil.isEmpty(cachedItems)) {
                StrategyItem cachedItem = cachedItems.get(0);
                if (cachedItem != null && !TextUtils.equals(cachedItem.incDecValue, item.incDecValue)) {
                    changedTypes.add(item.type);
                }
            } else {
                changedTypes.add(item.type);
            }
        }

        if (!CollectionsUtil.isEmpty(changedTypes)) {
            // Joins the changed types into one query, e.g. [3, 5] becomes "3,5" once the trailing
            // comma is removed.
            StringBuilder builder = new StringBuilder();
            for (int type : changedTypes) {
                builder.append(type).append(",");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            List<StrategyItem> needUpdateItems = ServerFactory.getCommonServer().findStrategyItems(builder.toString());
            if (!CollectionsUtil.isEmpty(needUpdateItems)) {
                List<StrategyItem> updateItems = new ArrayList<>();
                // Groups the returned items by type. The store call runs for every changed type,
                // even one with no returned items, and clear() lets the list be reused for the
                // next type.
                for (int type : changedTypes) {
                    for (StrategyItem item : needUpdateItems) {
                        if (item != null && item.type == type) {
                            updateItems.add(item);
                        }
                    }
                    StrategyDatabaseHelper.replaceStrategyItemsAt(updateItems, type);
                    updateItems.clear();
                }
            }
        }

        // Runs even when nothing changed, so the defaults always mirror the latest full fetch.
        StrategyDatabaseHelper.replaceDefaultStrategyItems(items);

        PreferencesUtil.getInstance(context.getApplicationContext()).setLong("strategy_update_last_time", System.currentTimeMillis());

        try {
            Intent intent = new Intent(Cfg.VERSION_UPDATE_ACTION);
            // A null version makes the receiver fall back to its stored version values.
            intent.putExtra("newVersionInfo", version);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read back from the database after the replacement, so the copied value is the one just
        // stored.
        StrategyItem payTypeStrategy = StrategyDatabaseHelper.getStrategyItem("BuyCoinAndroidPayType");
        if (payTypeStrategy != null) {
            PreferencesUtil.getInstance(context.getApplicationContext()).setString("BuyCoinAndroidPayType", payTypeStrategy.incDecValue);
        }
    }

    /**
     * Example: "30" gives 30 * 60 * 1000 = 1,800,000 ms. A missing, unparsable or under-one-minute
     * value (including 0 or negative) becomes one day, 86,400,000 ms. With no stored time,
     * lastTime is 0, so the first call is always due.
     */
    private static boolean isUpdateDue(Context context) {
        long lastTime = PreferencesUtil.getInstance(
                context.getApplicationContext()).getLong("strategy_update_last_time", 0);

        long interval = 0;
        String minute = CustomParamHelper.getInstance(context).getConfigValue("strategy_refresh_time");
        if (!StringUtil.isEmpty(minute)) {
            try {
                interval = Integer.parseInt(minute) * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (interval < 1 * 60 * 1000) {
            interval = 1 * 24 * 60 * 60 * 1000;
        }

        long current = System.currentTimeMillis();
        return current - lastTime > interval;
    }
}
