/*
 * Exercises the static DownloadDatabaseHelper against the Robolectric app database, with one
 * scenario per test. Rows are keyed "entityId_chapterId". chapter() sets each row's account list
 * as a bracketed id string such as "[12]", and the queries take a user id that is matched against
 * it. The database is closed after each test, so rows from one scenario do not reach the next.
 */
package com.evronia.yayagushi.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evronia.yayagushi.download.entity.DownloadParentItem;
import com.evronia.yayagushi.download.entity.DownloadProgress;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/** Download records in the app's database, as the missions and the download screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseHelperTest {

    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    /**
     * Sets only the ids, the entity name, the status and the account list; every other column
     * stays unset.
     */
    private static DownloadItem chapter(long entityId, long chapterId, int status, String accounts) {
        DownloadItem item = new DownloadItem();
        item.setEntityId(entityId);
        item.setChapterId(chapterId);
        item.setEntityName("book " + entityId);
        item.setStatus(status);
        item.setAccountUserId(accounts);
        return item;
    }

    @Test
    public void downloadsAreStoredPerUserUpdatedAndDeleted() {
        DownloadDatabaseHelper.insertItem(chapter(5, 1, 1, "[12]"));
        DownloadDatabaseHelper.insertItem(chapter(5, 2, 1, "[12]"));

        // Row 5_1 moves to status 5, while 5_2 stays at status 1 with 40 of 100 recorded. The
        // assertions below expect the status-5 row among the parent items and the status-1 row
        // among the downloading ones.
        DownloadDatabaseHelper.setDownloadStatus("5_1", 5);
        DownloadDatabaseHelper.updateDownloadProgress("5_2", new DownloadProgress(40, 100));

        List<DownloadParentItem> finished = DownloadDatabaseHelper.getParentItems(12);
        assertEquals(1, finished.size());
        assertEquals(5, finished.get(0).getEntityId());
        List<DownloadItem> downloading = DownloadDatabaseHelper.getDownloadingItems(12);
        assertEquals(1, downloading.size());
        assertEquals(40, downloading.get(0).getDownloadSize());
        // The downloading parent for entity 5 counts one chapter, because 5_1 has left status 1.
        assertEquals(1, DownloadDatabaseHelper.getDownloadingParentItems(12).get(0).getDownCount());

        // Deleting 5_1 leaves 5_2 as the only row in the whole table, whatever its user.
        DownloadDatabaseHelper.deleteItem("5_1");
        assertNull(DownloadDatabaseHelper.getDownloadItem("5_1"));
        assertEquals(1, DownloadDatabaseHelper.getAllDownloadItems().size());
    }

    @Test
    public void aUserSeesOwnAndLoggedOutDownloadsOnly() {
        DownloadDatabaseHelper.insertItem(chapter(6, 1, 5, "[12]"));
        DownloadDatabaseHelper.insertItem(chapter(7, 1, 5, "[0]"));

        // User 12 sees its own row. User 1 does not see 6_1, which is listed for "[12]", but does
        // see 7_1, which is listed for "[0]".
        assertNotNull(DownloadDatabaseHelper.getDownloadItem("6_1", 12));
        assertNull(DownloadDatabaseHelper.getDownloadItem("6_1", 1));
        assertNotNull(DownloadDatabaseHelper.getDownloadItem("7_1", 1));
        // Entity 6 has no rows visible to user 2.
        assertTrue(DownloadDatabaseHelper.getItemsByEntityId(6, 2).isEmpty());
    }
}
