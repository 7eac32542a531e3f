/*
 * Checks PriceInfoHelper on hand-built PriceInfo objects, with no network. It covers bought
 * strings written as lists and dash ranges, free chapters, and how choosePrice picks between the
 * list price, an activity price and a discount. Every PriceInfo here has the list price 12000,
 * which the text getters show as "12".
 */
package com.evronia.yayagushi.module.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evronia.yayagushi.model.payment.PriceActivitys;
import com.evronia.yayagushi.model.payment.PriceInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The purchase state and the price that the detail page and the payment dialog show.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceInfoHelperTest {

    /**
     * Builds a PriceInfo with the fixed list price 12000. buys and freeChapters are
     * comma-separated chapter numbers or dash ranges, and choosePrice is passed as a string.
     */
    private static PriceInfo priceInfo(String buys, String freeChapters, String choosePrice, PriceActivitys... activities) {
        PriceInfo info = new PriceInfo();
        info.price = 12000;
        info.buys = buys;
        info.freeChapters = freeChapters;
        info.choosePrice = choosePrice;
        // Copied into an ArrayList so the field holds a growable list rather than Arrays.asList's
        // fixed-size view.
        info.activitys = new ArrayList<>(Arrays.asList(activities));
        return info;
    }

    private static PriceActivitys activity(int type, String value) {
        PriceActivitys activity = new PriceActivitys();
        activity.type = type;
        activity.value = value;
        return activity;
    }

    @Test
    public void boughtAndFreeChaptersAreReadFromRangesAndLists() {
        // "1-3,7" expands to chapters 1, 2, 3 and 7, so chapter 4 is unbought and isAllBought is
        // false; "5" makes chapter 5, and only it, free.
        PriceInfoHelper helper = new PriceInfoHelper(priceInfo("1-3,7", "5", "0"));
        assertFalse(helper.isAllBought());
        assertTrue(helper.isBought(1));
        assertTrue(helper.isBought(3));
        assertFalse(helper.isBought(4));
        assertTrue(helper.isBought(7));
        assertTrue(helper.isFreeChapter(5));
        assertFalse(helper.isFreeChapter(1));

        assertTrue(new PriceInfoHelper(priceInfo("all", "", "0")).isAllBought());
        // An empty bought string means not even chapter 1 is bought.
        assertFalse(new PriceInfoHelper(priceInfo("", "", "0")).isBought(1));
    }

    @Test
    public void shownPriceFollowsTheChosenActivityAndDiscount() {
        // choosePrice "0" ignores the activity and shows the list price, 12000 as "12".
        // choosePrice "1" takes the type-1 activity's 8000 and shows it as "8".
        assertEquals("12", new PriceInfoHelper(priceInfo("", "", "0", activity(1, "8000"))).getPriceText());
        assertEquals("8", new PriceInfoHelper(priceInfo("", "", "1", activity(1, "8000"))).getPriceText());
        // "3": the activity price with the discount on top (8000 / 10 * 0.5 * 10).
        PriceInfoHelper discounted = new PriceInfoHelper(priceInfo("", "", "3", activity(2, "8000"), activity(3, "0.5")));
        assertEquals(4000, discounted.getDiscountPrice());
        assertEquals("4", discounted.getPriceText());
        assertEquals("12", discounted.getOriginalPriceText());
        // An activity value that is no number leaves the list price.
        assertEquals(12000, new PriceInfoHelper(priceInfo("", "", "1", activity(1, "free"))).getCurrentPrice());
    }
}
