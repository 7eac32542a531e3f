/*
 * Calls the database helper classes directly against the app's SQLite database under Robolectric.
 * The tables covered are listen history, search history, strategies, chosen course levels, and the
 * resource detail, price, picture and chapter caches. Before each test the data directory is
 * registered with free blocks, and after each test AppHost closes the database. Each test writes
 * through one helper and reads back through others, checking order, one row per key, sync states,
 * trimming and the join of chapters with the price row.
 */
package com.evronia.yayagushi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.entity.SubjectElect;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.db.helper.SearchItemDatabaseHelper;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.db.helper.SubjectElectDatabaseHelper;
import com.evronia.yayagushi.model.resource.ChapterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;

/** The helpers the screens call, on the app's real SQLite database (yaya.db). */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Before
    public void freeSpace() {
        // Registers the data directory with 100000 total, free and available blocks, so a
        // free-space query on it does not report an empty volume.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void closeDatabase() throws Exception {
        // Closing after each test keeps one test's open connection from carrying over into the
        // next test.
        AppHost.closeDatabase();
    }

    /**
     * Builds a record with the given resource id, a name made from it, a listen time and a sync
     * state; every other field keeps its default.
     */
    private static ListenRecord record(String resourceId, long lastListenTime, int syncState) {
        ListenRecord r = new ListenRecord();
        r.resourceId = resourceId;
        r.name = "story " + resourceId;
        r.lastListenTime = lastListenTime;
        r.syncState = syncState;
        return r;
    }

    @Test
    public void listenHistoryIsStoredUpdatedHiddenAndDeleted() {
        ListenRecord first = record("7", 100, 0);
        first.chapterSection = 1;
        ListenRecordDatabaseHelper.upsertListenRecord(first, 0);
        ListenRecord later = record("7", 200, 0);
        later.chapterSection = 3;
        ListenRecordDatabaseHelper.upsertListenRecord(later, 0);

        // Two upserts for resource 7 leave one row with the later values: section 3 and time 200.
        assertEquals(1, ListenRecordDatabaseHelper.getListenRecordsByResourceId("7").size());
        assertEquals(3, ListenRecordDatabaseHelper.getListenRecord(7).chapterSection);
        assertEquals(200, ListenRecordDatabaseHelper.getLatestListenRecord().lastListenTime);

        // State 2 marks a record deleted: it is hidden but still waits to be uploaded.
        ListenRecordDatabaseHelper.updateListenRecordSyncState(7, 2);
        // With state 2 set, the single lookup that excludes state 2 finds nothing, yet the list of
        // records not in state 1 still holds record 7.
        assertNull(ListenRecordDatabaseHelper.getListenRecordNotInSyncState(7, 2));
        assertEquals(1, ListenRecordDatabaseHelper.getListenRecordsNotInSyncState(1).size());

        // Deleting by resource id removes the row itself, not just its visibility.
        ListenRecordDatabaseHelper.deleteListenRecord("7");
        assertNull(ListenRecordDatabaseHelper.getListenRecord(7));
    }

    @Test
    public void recentHistoryIsNewestFirstAndTrimmedToFifty() {
        List<ListenRecord> records = new ArrayList<>();
        // Resources 1 to 55 get listen times 1 to 55; the first three are synced (state 1) and the
        // rest unsynced (state 0).
        for (int i = 1; i <= 55; i++) {
            records.add(record(String.valueOf(i), i, i <= 3 ? 1 : 0));
        }
        ListenRecordDatabaseHelper.saveListenRecords(records);

        List<ListenRecord> recent = ListenRecordDatabaseHelper.getRecentListenRecords();
        // Newest first, and capped: 50 of the 55 rows come back, led by the one with time 55.
        assertEquals(50, recent.size());
        assertEquals("55", recent.get(0).resourceId);

        // Past the cap, unsynced records go and synced ones are marked for deletion on the server.
        ListenRecordDatabaseHelper.trimAndSyncListenRecords();
        // The five oldest (times 1 to 5) are past the cap of 50. Records 4 and 5 were unsynced and
        // are deleted. Records 1 to 3 were synced and move to state 2, which is why exactly three
        // rows end in state 2.
        assertNull(ListenRecordDatabaseHelper.getListenRecord(4));
        assertEquals(2, ListenRecordDatabaseHelper.getListenRecord(1).syncState);
        assertEquals(3, ListenRecordDatabaseHelper.getListenRecordsBySyncState(2).size());
    }

    @Test
    public void newerRemoteRecordReplacesTheLocalOne() {
        // The local row has time 100; the remote list brings a newer copy (300) first and an older
        // one (50) second.
        ListenRecordDatabaseHelper.upsertListenRecord(record("9", 100, 0), 0);
        ListenRecord remote = record("9", 300, 0);
        remote.chapterName = "chapter 4";
        ListenRecord older = record("9", 50, 0);
        older.chapterName = "old";

        // The stored row must end with the newest copy's chapter name, not the older remote's, and
        // be marked synced (state 1).
        ListenRecordDatabaseHelper.mergeRemoteListenRecords(Arrays.asList(remote, older));

        ListenRecord stored = ListenRecordDatabaseHelper.getListenRecord(9);
        assertEquals("chapter 4", stored.chapterName);
        assertEquals(1, stored.syncState);
    }

    @Test
    public void searchHistoryKeepsOneEntryPerWordNewestFirst() {
        // bear is saved at 1 and again at 3, moon at 2: one row per word remains, and bear's later
        // save (3) puts it ahead of moon (2).
        SearchItemDatabaseHelper.saveSearchItem(new SearchItem("bear", 1));
        SearchItemDatabaseHelper.saveSearchItem(new SearchItem("moon", 2));
        SearchItemDatabaseHelper.saveSearchItem(new SearchItem("bear", 3));

        List<SearchItem> items = SearchItemDatabaseHelper.getSearchItems();
        assertEquals(2, items.size());
        assertEquals("bear", items.get(0).name);

        // Deleting the first returned item leaves moon at the head.
        SearchItemDatabaseHelper.deleteSearchItem(items.get(0));
        assertEquals("moon", SearchItemDatabaseHelper.getSearchItems().get(0).name);
    }

    @Test
    public void strategiesAreReplacedAndFoundByMarkTypeAndName() {
        // The version entry has type 3 and the coin entry type 5; only the coin entry has a name.
        StrategyItem version = strategy(1, 3, "AndroidVersion", "2.0");
        StrategyItem coin = strategy(2, 5, "coin6", "6");
        coin.name = "android_coin";
        StrategyDatabaseHelper.replaceDefaultStrategyItems(Arrays.asList(version, coin));

        assertEquals("2.0", StrategyDatabaseHelper.getStrategyItem("AndroidVersion").incDecValue);
        // Several marks are given as one comma-separated string, and both of them match.
        assertEquals(2, StrategyDatabaseHelper.getStrategyItemsByMarks("AndroidVersion,coin6").size());
        assertEquals("coin6", StrategyDatabaseHelper.getStrategyItemsByName("android_coin").get(0).strategyMark);

        // Replacing the type 5 rows swaps coin6 for coin12, and no row is left for coin6.
        StrategyDatabaseHelper.replaceStrategyItemsAt(Arrays.asList(strategy(3, 5, "coin12", "12")), 5);
        assertEquals("coin12", StrategyDatabaseHelper.getStrategyItems(5).get(0).strategyMark);
        assertNull(StrategyDatabaseHelper.getStrategyItem("coin6"));
    }

    /**
     * Builds an item with the given value, id, type and mark; strategyMagor is 1 for every item.
     */
    private static StrategyItem strategy(int id, int type, String mark, String value) {
        StrategyItem item = new StrategyItem(value);
        item.id = id;
        item.type = type;
        item.strategyMark = mark;
        item.strategyMagor = 1;
        return item;
    }

    @Test
    public void chosenCourseLevelIsUpdatedPerUserAndSubject() {
        SubjectElect elect = new SubjectElect();
        elect.userId = 1;
        elect.subjectId = 2;
        elect.levelId = 3;
        SubjectElectDatabaseHelper.saveSubjectElect(elect);
        elect.levelId = 4;
        elect.levelName = "L4";
        // The second save for user 1 and subject 2 updates the same row: level 4 wins and auto_id
        // stays 1, the first id in the table.
        SubjectElectDatabaseHelper.saveSubjectElect(elect);

        SubjectElect stored = SubjectElectDatabaseHelper.getSubjectElect(1, 2);
        assertEquals(4, stored.levelId);
        assertEquals(1, stored.auto_id);
        // There is no row for user 9, so the lookup gives null.
        assertNull(SubjectElectDatabaseHelper.getSubjectElect(9, 2));
    }

    @Test
    public void resourceDetailPriceAndPicturesAreCached() {
        // Saves a detail row for resource 11, then sets its selected language and reads it back.
        EntityDetailDatabaseHelper.saveEntityDetail(new EntityDetailTable(11, 1, 0, "{}"));
        EntityDetailDatabaseHelper.setSelectedLanguage(11, 1);
        assertEquals(1, EntityDetailDatabaseHelper.getSelectedLanguage(11));

        EntityPriceTable price = new EntityPriceTable();
        price.setId(11);
        price.setPrice(300);
        EntityPriceDatabaseHelper.saveEntityPrice(price);
        assertEquals(300, EntityPriceDatabaseHelper.getEntityPrice(11).getPrice());
        EntityPriceDatabaseHelper.deleteEntityPrice(price);
        assertNull(EntityPriceDatabaseHelper.getEntityPrice(11));

        DownloadPictureItem picture = new DownloadPictureItem();
        picture.id = 21;
        picture.entityId = 11;
        // Picture 21 belongs to resource 11 and starts as cache-and-download. Switching it to
        // download alone lists it under that type, and deleting by id leaves no picture for the
        // resource.
        picture.type = DownloadPictureItem.TYPE_CACHE_AND_DOWNLOAD;
        DownloadPictureDatabaseHelper.saveDownloadPicture(picture);
        DownloadPictureDatabaseHelper.setDownloadPicturesType(DownloadPictureItem.TYPE_DOWNLOAD, Arrays.asList(21L));
        assertEquals(1, DownloadPictureDatabaseHelper.getDownloadPicturesByType(DownloadPictureItem.TYPE_DOWNLOAD).size());
        DownloadPictureDatabaseHelper.deleteDownloadPictures(Arrays.asList(21L));
        assertTrue(DownloadPictureDatabaseHelper.getDownloadPicturesByResource(11).isEmpty());
    }

    @Test
    public void chapterPageCarriesBuyAndPayStateFromThePriceRow() {
        List<EntityChapterTable> chapters = new ArrayList<>();
        // Chapters 103, 102 and 101 (sections 3 to 1) are saved in descending order, all on page 1
        // of resource 11, each with JSON holding its id and section.
        for (int section = 3; section >= 1; section--) {
            EntityChapterTable chapter = new EntityChapterTable();
            chapter.setChapterId(100 + section);
            chapter.setParentId(11);
            chapter.setPageNum(1);
            chapter.setSection(section);
            chapter.setJsonData("{\"id\":" + (100 + section) + ",\"section\":" + section + "}");
            chapters.add(chapter);
        }
        EntityChapterDatabaseHelper.saveEntityChapters(chapters);
        EntityPriceTable price = new EntityPriceTable();
        price.setId(11);
        price.setPriceType(1);
        price.setBuys("2");
        price.setFreeChapters("1");
        price.setStrategy(9);
        EntityPriceDatabaseHelper.saveEntityPrice(price);

        // Page 1 must come back in section order 1, 2, 3, each chapter joined with the price row.
        // Section 1, the one named in freeChapters, has payType 0. Section 2, the one named in
        // buys, has buyType 2 and takes strategy 9. Section 3 has buyType 1 and payType 1.
        List<ChapterItem> items = EntityChapterDatabaseHelper.getChapterItemsWithPricing(11, 1, 0);
        assertEquals(3, items.size());
        assertEquals(0, items.get(0).payType);
        assertEquals(2, items.get(1).buyType);
        assertEquals(9, items.get(1).strategy);
        assertEquals(1, items.get(2).buyType);
        assertEquals(1, items.get(2).payType);
        // Looks up a single chapter by resource id and chapter id.
        assertEquals(102, EntityChapterDatabaseHelper.getEntityChapter(11, 102).getChapterId());
    }
}
