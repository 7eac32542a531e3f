/*
 * Caches one page of a book's chapter list, keyed by bookId, pageNum and sortType, with a version
 * taken from a configurable refresh interval. setCache stamps every stored row with the same
 * version, so getCache checks only the first row to decide whether the page is fresh, unless the
 * caller reports the network copy expired. On read, each chapter's buyType, payType and strategy
 * are derived from the book's stored price when one exists, then wrapped back into a status-0
 * DataResult JSON string.
 */
package com.evronia.yayagushi.server.cache;

import com.google.gson.reflect.TypeToken;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterSet;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import ixrovik.dalsanex.netwrapper.CacheProcessor;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

/**
 * Caches one chapter list, keyed by book, pageNum and sortType, and re-derives purchase
 * and pay state from the stored price on read.
 */
public class ChapterCacheProcessor implements CacheProcessor {

    /**
     * Hours per version slot; replaced by the config value, read as minutes, when the constructor
     * runs.
     */
    private float refreshHours = 1; // 默认刷新间隔，1h
    private long bookId;
    private int pageNum;
    private int sortType;

    public ChapterCacheProcessor(long bookId, int pageNum, int sortType) {
        this.bookId = bookId;
        this.pageNum = pageNum;
        this.sortType = sortType;
        loadRefreshTime();
    }

    /**
     * Wraps chapters into the same success envelope shape that setCache parses, so cached and
     * network JSON look alike.
     */
    private DataResult<ResourceChapterSet> buildResult(List<ChapterItem> chapterItems) {
        DataResult<ResourceChapterSet> result = new DataResult<>();
        ResourceChapterSet detailSet = new ResourceChapterSet();
        detailSet.setChapterList(chapterItems);

        result.status = 0;
        result.data = detailSet;

        return result;
    }

    private void loadRefreshTime() {
        String value = CustomParamHelper.getInstance(MainApplication.getContext()).getConfigValue("chapter_refresh_time");
        try {
            // Minutes to hours, e.g. "30" gives 0.5; null or unparsable text throws and restores
            // 1.
            refreshHours = Long.parseLong(value) * 1.0f / 60;
        } catch (Exception e) {
            refreshHours = 1;
        }
    }

    @Override
    public String getCache(boolean isExpired) {
        long version = Utils.getTimeSlotIndex(refreshHours);

        List<EntityChapterTable> objList;
        // Sort type 0 reads sections in ascending order; any other sort type reads them descending.
        if (sortType == 0) {
            objList = EntityChapterDatabaseHelper.getEntityChaptersAsc(bookId, pageNum, sortType);
        } else {
            objList = EntityChapterDatabaseHelper.getEntityChaptersDesc(bookId, pageNum, sortType);
        }
        if (objList == null || objList.isEmpty()) {
            return null;
        }
        // The first row's version stands for the whole page because setCache writes one version to
        // every row.
        EntityChapterTable entityDetailTable = objList.get(0);
        // Returns null when the page is out of date and the caller has not flagged the network
        // copy as expired.
        if (!(isExpired || entityDetailTable.getVersion() == version)) {
            return null;
        }

        List<ChapterItem> chapterItems = new ArrayList<>();
        // Purchase and pay state are recomputed from the current price row, not taken from what
        // was stored with the chapters.
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(bookId);
        if (entityPriceTable != null) {
            PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entityPriceTable);
            PriceInfoHelper priceInfoHelper = new PriceInfoHelper(priceInfo);
            for (EntityChapterTable chapterTable : objList) {
                ChapterItem chapterItem = DataConvertHelper.toChapterItem(chapterTable);
                // A whole-book purchase or a purchase of this section marks the chapter bought
                // (2); otherwise it is 1.
                if (priceInfoHelper.isAllBought() || priceInfoHelper.isBought(chapterItem.section)) {
                    // 该章节已经购买，或者整本买
                    chapterItem.buyType = 2;
                } else {
                    // 购买方式未购买
                    chapterItem.buyType = 1;
                }
                // 免费资源或免费章节
                if (priceInfo.priceType == 0 || priceInfoHelper.isFreeChapter(chapterItem.section)) {
                    // payType 0 when the whole resource is free (priceType 0) or this section is
                    // free; otherwise 1.
                    chapterItem.payType = 0;
                } else {
                    chapterItem.payType = 1;
                }

                chapterItem.strategy = priceInfo.strategy;

                chapterItems.add(chapterItem);
            }
        } else {
            // Without a stored price, chapters keep whatever buyType, payType and strategy the
            // conversion restores from the row.
            for (EntityChapterTable chapterTable : objList) {
                chapterItems.add(DataConvertHelper.toChapterItem(chapterTable));
            }
        }
        if (chapterItems.isEmpty()) {
            return null;
        }

        return new TrycatchGson().toJson(buildResult(chapterItems));
    }

    @Override
    public void setCache(String object) {
        // json数据转成实体类
        TrycatchGson gson = new TrycatchGson();
        DataResult<ResourceChapterSet> dataResult = gson.fromJson(object, new TypeToken<DataResult<ResourceChapterSet>>() {
        }.getType());
        // Error or empty responses are not cached, so the previous page stays readable.
        if (dataResult == null || dataResult.getStatus() != 0 || dataResult.getData() == null) {
            return;
        }

        List<ChapterItem> chapterList = dataResult.getData().getChapterList();
        // An empty chapter list is also skipped, which keeps getCache from finding a page with no
        // rows.
        if (CollectionsUtil.isEmpty(chapterList)) {
            return;
        }

        long version = Utils.getTimeSlotIndex(refreshHours);
        List<EntityChapterTable> objList = new ArrayList<>();
        int size = chapterList.size();
        for (int i = 0; i < size; i++) {
            // Each row carries the same bookId, pageNum, sortType and version that
            // getCache queries and compares.
            objList.add(DataConvertHelper.toEntityChapterTable(bookId, pageNum, sortType, version, chapterList.get(i)));
        }
        if (!objList.isEmpty()) {
            EntityChapterDatabaseHelper.saveEntityChapters(objList);
        }
    }
}
