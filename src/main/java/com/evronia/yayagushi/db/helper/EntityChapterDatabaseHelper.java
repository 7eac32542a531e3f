/*
 * Reads and writes cached chapter rows for a resource and turns them into ChapterItem models,
 * adding purchase and payment fields from a stored price row through PriceInfoHelper.
 * getChapterItem converts a single chapter. getChapterItemsWithPricing fetches a page in ascending
 * or descending order and marks each chapter as bought or not and as free or paid. Writes are
 * skipped when Utils reports low data space, while reads go straight to the DAO.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.EntityChapterDao;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EntityChapterDatabaseHelper {

    public static EntityChapterTable getEntityChapter(long resourceId, long chapterId) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao().getChapter(resourceId, chapterId);
    }

    public static List<EntityChapterTable> getAllEntityChapters() {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao().getAll();
    }

    public static List<EntityChapterTable> getEntityChaptersAsc(long resourceId, int pageNum, int sortType) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao().queryChaptersAsc(resourceId, pageNum, sortType);
    }

    /**
     * The single-row save calls the DAO's update rather than insert, unlike saveEntityChapters
     * below.
     */
    public static void saveEntityChapter(EntityChapterTable data) {
        EntityChapterDao mEntityChapterDao = BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao();
        // The DAO is fetched before the check, but nothing is written when free space is low.
        if (!Utils.hasEnoughDataSpace()) return;
        mEntityChapterDao.update(data);
    }

    public static void saveEntityChapters(List<EntityChapterTable> data) {
        EntityChapterDao mEntityChapterDao = BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao();
        if (!Utils.hasEnoughDataSpace()) return;
        // The whole list is written in one insertAll call, or not at all when space is low.
        mEntityChapterDao.insertAll(data);
    }

    public static ChapterItem getChapterItem(long resourceId, long chapterId) {
        EntityChapterTable entityChapterTable = getEntityChapter(resourceId, chapterId);
        // The price row here is looked up with chapterId as its key.
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(chapterId);
        ChapterItem chapterItem = DataConvertHelper.toChapterItem(entityChapterTable);
        // Without a price row, the item keeps whatever strategy toChapterItem gave it.
        if (entityPriceTable != null) {
            PriceInfoHelper priceInfoHelper = new PriceInfoHelper(DataConvertHelper.toPriceInfo(entityPriceTable));
            chapterItem.strategy = priceInfoHelper.getPriceInfo().strategy;
        }
        return chapterItem;
    }

    public static List<EntityChapterTable> getEntityChaptersDesc(long resourceId, int pageNum, int sortType) {
        return BaseAppData.getInstance(MainApplication.getContext()).getEntityChapterDao().queryChaptersDesc(resourceId, pageNum, sortType);
    }

    public static List<ChapterItem> getChapterItemsWithPricing(long resourceId, int preCount, int nextCount) {
        // A nextCount of zero routes to the ascending query, any other value to the descending one;
        // both pass preCount as the page number and nextCount as the sort type.
        List<EntityChapterTable> entityChaptersFiltered = nextCount == 0 ? getEntityChaptersAsc(resourceId, preCount, nextCount)
                : getEntityChaptersDesc(resourceId, preCount, nextCount);
        // An empty or null page gives a new empty list, so callers never get null from this
        // method.
        if (CollectionsUtil.isEmpty(entityChaptersFiltered))
            return new ArrayList<>();

        // One price row, keyed by resourceId, is shared by every chapter in the page, and a single
        // PriceInfoHelper is built from it.
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        List<ChapterItem> chapterItems = new ArrayList<>();
        if (entityPriceTable != null) {
            PriceInfoHelper priceInfoHelper = new PriceInfoHelper(DataConvertHelper.toPriceInfo(entityPriceTable));
            for (EntityChapterTable entityChapterTable : entityChaptersFiltered) {
                ChapterItem chapterItem = DataConvertHelper.toChapterItem(entityChapterTable);
                // buyType becomes 2 when the whole resource is bought or isBought reports the
                // chapter's section, and 1 otherwise.
                if (priceInfoHelper.isAllBought() || priceInfoHelper.isBought(chapterItem.section)) {
                    chapterItem.buyType = 2;
                } else {
                    chapterItem.buyType = 1;
                }
                // A free chapter, or any chapter under a price row with priceType 0, gets payType
                // 0 and strategy 0. Every other chapter gets payType 1 and the row's strategy.
                // Example: with priceType 1 and isFreeChapter true only for section 3, section 3
                // gets payType 0 and section 4 gets payType 1.
                if (priceInfoHelper.isFreeChapter(chapterItem.section) || priceInfoHelper.getPriceInfo().priceType == 0) {
                    chapterItem.payType = 0;
                    chapterItem.strategy = 0L;
                } else {
                    chapterItem.payType = 1;
                    chapterItem.strategy = priceInfoHelper.getPriceInfo().strategy;
                }
                chapterItems.add(chapterItem);
            }
        } else {
            // Without a price row, the items are converted as they are, and this method sets no
            // buyType, payType or strategy.
            for (EntityChapterTable entityChapterTable : entityChaptersFiltered) {
                chapterItems.add(DataConvertHelper.toChapterItem(entityChapterTable));
            }
        }
        return chapterItems;
    }

}
