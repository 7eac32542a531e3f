/*
 * Serves a cached book detail as a JSON success envelope and stores fresh server detail responses,
 * keeping detail and price in two tables keyed by bookId. The refresh interval, read from config
 * at construction, turns the current time into a version number; getCache returns data only when
 * the stored version matches or the caller says the network copy has expired. Price is written
 * separately in setCache and merged back into the detail on every read.
 */
package com.evronia.yayagushi.server.cache;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.Utils;

import ixrovik.dalsanex.netwrapper.CacheProcessor;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class BookDetailCacheProcessor implements CacheProcessor {

    /**
     * Hours per cache slot; loadRefreshTime overwrites it with the configured value, which is read
     * as minutes.
     */
    private float refreshHours = 24; // 默认刷新间隔，24h
    private long bookId;

    public BookDetailCacheProcessor(long bookId) {
        this.bookId = bookId;
        loadRefreshTime();
    }

    private void loadRefreshTime() {
        String value = CustomParamHelper.getInstance(MainApplication.getContext()).getConfigValue("resource_refresh_time");
        try {
            // Converts minutes to hours, e.g. "90" gives 1.5; a missing or non-numeric value
            // throws and falls back to 24.
            refreshHours = Long.parseLong(value) * 1.0f / 60;
        } catch (Exception e) {
            refreshHours = 24;
        }
    }

    @Override
    public String getCache(boolean isExpired) {
        // Rows written in the same refresh slot carry this same version, so a match means the row
        // is still fresh.
        long version = Utils.getTimeSlotIndex(refreshHours);

        EntityDetailTable entityDetailTable = EntityDetailDatabaseHelper.getEntityDetail(bookId);
        if (entityDetailTable == null) {
            return null;
        }

        // When isExpired is true the stored row is returned whatever its version, serving stale
        // data as a fallback.
        if (isExpired || (entityDetailTable.getData() != null && entityDetailTable.getVersion() == version)) {
            DataResult<ResourceDetailSet> result = new DataResult<>();
            ResourceDetailSet detailSet = new TrycatchGson().fromJson(entityDetailTable.getData(), ResourceDetailSet.class);

            // query price
            EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(bookId);
            if (entityPriceTable != null) {
                PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entityPriceTable);
                detailSet.setPriceInfo(priceInfo);

                // Copies the price strategy onto the detail so the detail agrees with the
                // separately stored price.
                detailSet.getResourceDetail().strategy = priceInfo.strategy;
            }

            // Status 0 is the success value that setCache requires before storing anything.
            result.status = 0;
            result.data = detailSet;

            return new TrycatchGson().toJson(result);
        }
        return null;
    }

    @Override
    public void setCache(String object) {
        // json数据转成实体类
        TrycatchGson gson = new TrycatchGson();
        DataResult<ResourceDetailSet> result = gson.fromJson(object, new TypeToken<DataResult<ResourceDetailSet>>() {
        }.getType());
        // Failed or incomplete responses are dropped, leaving any earlier cached row untouched.
        if (result == null || result.status != 0 || result.getData() == null || result.getData().getResourceDetail() == null) {
            // data error
            return;
        }

        long version = Utils.getTimeSlotIndex(refreshHours);
        ResourceDetailSet detailSet = result.getData();

        // 转成json
        String pstr = gson.toJson(detailSet);

        // 数据已经存在，做更新，否则就做插入
        EntityDetailTable entityDetailTable = EntityDetailDatabaseHelper.getEntityDetail(bookId);
        if (entityDetailTable != null) {
            entityDetailTable.setData(pstr);
            entityDetailTable.setVersion(version);

            // 更新
            EntityDetailDatabaseHelper.updateEntityDetail(entityDetailTable);
        } else {
            // A new row also records the detail's defaultLanguage, which the update branch leaves
            // unchanged.
            EntityDetailDatabaseHelper.saveEntityDetail(new EntityDetailTable(bookId, version, detailSet.getResourceDetail().defaultLanguage, pstr));
        }

        // 处理价格数据
        PriceInfo priceInfo = detailSet.getPriceInfo();
        if (priceInfo != null) {
            // Stores price in its own table so getCache, and the chapter cache, can merge it back
            // by bookId.
            EntityPriceDatabaseHelper.saveEntityPrice(DataConvertHelper.toEntityPriceTable(bookId, priceInfo));
        }
    }
}
