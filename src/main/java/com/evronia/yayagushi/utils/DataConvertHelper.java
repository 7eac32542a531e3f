/*
 * Maps between server response models, database table entities and download records. Most methods
 * copy fields one to one. Chapter and price activity data are stored as JSON strings through
 * TrycatchGson and parsed back on read. toResourceDetailSet joins a cached detail row with its
 * price row, so the price row's values win over those inside the cached JSON.
 */
package com.evronia.yayagushi.utils;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.model.payment.PriceActivitys;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;

import java.util.List;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class DataConvertHelper {
    /**
     * The picture item reuses the chapter detail id as its own id; subtitle info is stored as
     * JSON, or as an empty string when absent.
     */
    public static DownloadPictureItem toDownloadPictureItem(long entityId, int type, ChapterDetailItem detailItem) {
        DownloadPictureItem item = new DownloadPictureItem();
        item.setId(detailItem.id);
        item.setEntityId(entityId);
        item.setName(detailItem.name);
        item.setType(type);
        item.setSection(detailItem.section);
        item.setContent(detailItem.content);
        item.setLastModify(detailItem.lastModifyTime);
        item.setPayType(detailItem.payType);
        item.setEnglishContent(detailItem.englishContent);
        item.setSrtJson(detailItem.srtInfo != null
                ? GsonHelper.getInstance().toJson(detailItem.srtInfo) : "");
        return item;
    }

    /**
     * The whole chapter item is kept as JSON, and the parent, page, sort type and version are
     * stored in their own fields beside it; toChapterItem parses the JSON back.
     */
    public static EntityChapterTable toEntityChapterTable(long parentId, int pageNum, int sortType, long version, ChapterItem chapterItem) {
        EntityChapterTable chapterTable = new EntityChapterTable();

        chapterTable.setParentId(parentId);
        chapterTable.setPageNum(pageNum);
        chapterTable.setSortType(sortType);
        chapterTable.setVersion(version);
        chapterTable.setChapterId(chapterItem.id);
        chapterTable.setSection(chapterItem.section);
        chapterTable.setJsonData(new TrycatchGson().toJson(chapterItem));

        return chapterTable;
    }

    public static EntityPriceTable toEntityPriceTable(long entityId, PriceInfo info) {
        EntityPriceTable priceTable = new EntityPriceTable();

        priceTable.setId(entityId);
        priceTable.setPriceType(info.priceType);
        priceTable.setPriceUnit(info.priceUnit);
        priceTable.setPrice(info.price);
        priceTable.setChoosePrice(info.choosePrice);
        priceTable.setTotalChapter(info.totalChapter);
        priceTable.setEstimatedChapter(info.estimatedSections);
        priceTable.setFreeChapters(info.freeChapters);
        priceTable.setBuys(info.buys);
        priceTable.setStrategy(info.strategy);
        // Activity JSON is written only for a non-empty list; otherwise the table's activity field
        // is left as constructed.
        if (info.activitys != null && !info.activitys.isEmpty()) {
            priceTable.setActivityJson(new TrycatchGson().toJson(info.activitys));
        }
        return priceTable;
    }

    /**
     * Builds a whole-entity record: the chapter name is the entity name, and no chapter id or
     * section is set.
     */
    public static DownloadItem toDownloadItem(ResourceDetail item) {
        DownloadItem detailItem = new DownloadItem();
        detailItem.setEntityId(item.id);
        detailItem.setEntityCover(item.cover);
        detailItem.setEntityName(item.name);
        detailItem.setResourceFlag(item.resourceType);

        // The entity id doubles as the download mission id
        detailItem.setMissionId(String.valueOf(item.id));

        detailItem.setTotalSection(item.totalChapter);
        detailItem.setChapterName(item.name);
        detailItem.setDate(System.currentTimeMillis());
        detailItem.setIsInteraction(item.isInteration);
        detailItem.setCocosVersion(Cfg.getCocosVersion());

        return detailItem;
    }

    /**
     * Builds a per-chapter record, with entity fields from detail and chapter fields from
     * item.chapterItem, which must be non-null. No mission id is set here.
     */
    public static DownloadItem toChapterDownloadItem(
            ResourceDetail detail,
            ResourceChapterItem item) {
        ChapterItem chapterItem = item.chapterItem;

        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setEntityId(detail.id);
        downloadItem.setEntityName(detail.name);
        downloadItem.setEntityCover(detail.cover);
        downloadItem.setResourceFlag(detail.resourceType);
        downloadItem.setTotalSection(detail.totalChapter);
        downloadItem.setIsInteraction(detail.isInteration);
        downloadItem.setChapterId(chapterItem.id);
        downloadItem.setChapterName(chapterItem.name);
        downloadItem.setPlayLen(chapterItem.playTime);
        downloadItem.setTotalLength(chapterItem.audioSize);
        downloadItem.setSection(chapterItem.section);
        downloadItem.setDate(System.currentTimeMillis());
        downloadItem.setCocosVersion(Cfg.getCocosVersion());

        // Pay type 0 maps to 0. A non-zero pay type maps to 1 only when hasEitherFlag accepts the
        // strategy; otherwise setPayType is never called and the record keeps its default.
        if (chapterItem.payType == 0) {
            downloadItem.setPayType(0);
        } else if (ResStrategyHelper.hasEitherFlag(chapterItem.strategy)) {
            downloadItem.setPayType(1);
        }
        return downloadItem;
    }

    public static PriceInfo toPriceInfo(EntityPriceTable table) {
        PriceInfo info = new PriceInfo();

        info.priceType = table.getPriceType();
        info.price = table.getPrice();
        info.choosePrice = table.getChoosePrice();
        info.freeChapters = table.getFreeChapters();
        info.estimatedSections = table.getEstimatedChapter();
        info.totalChapter = table.getTotalChapter();
        info.priceUnit = table.getPriceUnit();
        info.buys = table.getBuys();
        info.strategy = table.getStrategy();
        // The reverse of toEntityPriceTable; the activity list is parsed back from the stored
        // JSON.
        info.activitys = new TrycatchGson().fromJson(table.getActivityJson(), new TypeToken<List<PriceActivitys>>(){}.getType());

        return info;
    }

    public static ChapterItem toChapterItem(EntityChapterTable table) {
        return new TrycatchGson().fromJson(table.getJsonData(), ChapterItem.class);
    }

    /**
     * Returns null for a null row. Otherwise the detail set is parsed from the row's JSON, and the
     * price row is looked up by the same id.
     */
    public static ResourceDetailSet toResourceDetailSet(EntityDetailTable detailTable) {
        ResourceDetailSet detailSet = null;
        EntityPriceTable priceTable = null;
        if(detailTable != null) {
            detailSet = new TrycatchGson().fromJson(detailTable.getData(), ResourceDetailSet.class);
            priceTable = EntityPriceDatabaseHelper.getEntityPrice(detailTable.getId());
        }

        // Example: a cached detail whose JSON says priceType 1 but whose price row says 2 comes
        // back with price info from the row and priceType 2 on the nested resource detail.
        // Strategy is overridden the same way, and without a price row the parsed set is returned
        // unchanged.
        if(priceTable != null && detailSet != null) {
            PriceInfo priceInfo = toPriceInfo(priceTable);
            detailSet.setPriceInfo(priceInfo);

            detailSet.getResourceDetail().priceType = priceInfo.priceType;
            detailSet.getResourceDetail().strategy = priceInfo.strategy;
        }

        return detailSet;
    }



}
