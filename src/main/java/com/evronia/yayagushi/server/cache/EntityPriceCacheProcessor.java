/*
 * Stores the price returned by the server for one book but never answers from cache, so every
 * price request goes to the network. The saved row is the one the book-detail and chapter caches
 * read to fill in price, purchase and pay state.
 */
package com.evronia.yayagushi.server.cache;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.payment.PriceInfoSet;
import com.evronia.yayagushi.utils.DataConvertHelper;

import ixrovik.dalsanex.netwrapper.CacheProcessor;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class EntityPriceCacheProcessor implements CacheProcessor {

    private long bookId;

    public EntityPriceCacheProcessor(long bookId) {
        this.bookId = bookId;
    }

    /**
     * Null here means the caller never gets a cached price.
     */
    @Override
    public String getCache(boolean isExpired) {
        // 不读缓存，总是去服务器获取
        return null;
    }

    @Override
    public void setCache(String object) {
        // json数据转成实体类
        TrycatchGson gson = new TrycatchGson();
        DataResult<PriceInfoSet> dataResult = gson.fromJson(object, new TypeToken<DataResult<PriceInfoSet>>() {
        }.getType());
        if (dataResult == null || dataResult.getStatus() != 0 || dataResult.getData() == null) {
            return;
        }

        // The price under the response's resource field is saved against the bookId given to the
        // constructor.
        PriceInfo priceInfo = dataResult.getData().getResource();
        EntityPriceDatabaseHelper.saveEntityPrice(DataConvertHelper.toEntityPriceTable(bookId, priceInfo));
    }
}
