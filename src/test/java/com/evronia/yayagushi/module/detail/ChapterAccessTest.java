package com.evronia.yayagushi.module.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evronia.yayagushi.model.resource.ChapterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which chapters the detail page plays or downloads, and which ask to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterAccessTest {

    private static ChapterItem chapter(int payType, int buyType, long strategy) {
        ChapterItem item = new ChapterItem();
        item.id = 7;
        item.payType = payType;
        item.buyType = buyType;
        item.strategy = strategy;
        return item;
    }

    @Test
    public void paidChapterIsOpenOnlyWhenBoughtOrFreeForAWhile() {
        ChapterItem free = chapter(0, 1, 0);
        assertTrue(free.canRead(1, 0, free));
        assertTrue(free.canDown());

        ChapterItem paid = chapter(1, 1, 0);
        assertFalse(paid.canRead(1, 0, paid));
        assertFalse(paid.canDown());

        ChapterItem bought = chapter(1, 2, 0);
        assertTrue(bought.canRead(1, 0, bought));
        assertTrue(bought.canDown());

        // Limited-time free (flag 0x10): it plays, but is not downloaded.
        ChapterItem limitedFree = chapter(1, 1, 0x10);
        assertTrue(limitedFree.canRead(1, 0, limitedFree));
        assertFalse(limitedFree.canDown());

        // A VIP strategy alone opens nothing to a user who is not VIP.
        ChapterItem vipOnly = chapter(1, 1, 0x01);
        assertFalse(vipOnly.canRead(1, 0, vipOnly));
    }
}
