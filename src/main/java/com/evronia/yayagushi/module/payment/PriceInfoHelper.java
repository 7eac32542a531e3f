/*
 * Wraps a PriceInfo to work out the charged price, its display text and chapter ownership. The
 * constructor sorts the price activities into two slots and expands the bought and free chapter
 * strings into lists of numbers. choosePrice selects the rule: "1" and "3" use the activity price,
 * and "2" and "3" also apply the discount activity. Prices are integers that are divided by 1000
 * for display.
 */
package com.evronia.yayagushi.module.payment;

import android.text.TextUtils;

import com.evronia.yayagushi.model.payment.PriceActivitys;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * PriceInfo封装
 */
public class PriceInfoHelper {

    private PriceInfo priceInfo;
    /**
     * Last activity of type 1 or 2; a later one replaces an earlier one.
     */
    private PriceActivitys priceActivity;
    /**
     * Last activity of type 3.
     */
    private PriceActivitys discountActivity;
    /**
     * Left null when buys is "all"; filled otherwise.
     */
    private List<Long> buyChapters;
    private List<Long> freeChapters;

    public PriceInfoHelper(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
        parseActivities(priceInfo);
        // isAllBought reads priceInfo.buys, so the literal "all" skips parsing.
        if (!isAllBought()) {
            buyChapters = parseChapters(priceInfo.buys);
        }
        freeChapters = parseChapters(priceInfo.freeChapters);
    }

    /**
     * Parses comma-separated numbers or inclusive ranges, e.g. "1-3,7" gives [1, 2, 3, 7]. Empty
     * or null gives an empty list, and a range whose end is below its start adds nothing. Only the
     * lone-number form catches a parse error; a malformed item in the other forms throws
     * NumberFormatException.
     */
    private ArrayList<Long> parseChapters(String chapters) {
        ArrayList<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(chapters)) {
            if (chapters.contains(",")) {
                String[] buyArray = chapters.split(",");
                for (String item : buyArray) {
                    if (item.contains("-")) {
                        String[] array = item.split("-");
                        long start = Long.parseLong(array[0]);
                        long end = Long.parseLong(array[1]);
                        for (long i = start; i < end + 1; i++) {
                            list.add(i);
                        }
                    } else {
                        list.add(Long.parseLong(item));
                    }
                }
            } else if (chapters.contains("-")) {
                String[] array = chapters.split("-");
                long start = Long.parseLong(array[0]);
                long end = Long.parseLong(array[1]);
                for (long i = start; i < end + 1; i++) {
                    list.add(i);
                }
            } else {
                try {
                    list.add(Long.parseLong(chapters));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private void parseActivities(PriceInfo priceInfo) {
        List<PriceActivitys> activities = priceInfo.activitys;
        if (activities != null) {
            for (PriceActivitys activity : activities) {
                if (activity.type == 1 || activity.type == 2) {
                    priceActivity = activity;
                } else if (activity.type == 3) {
                    discountActivity = activity;
                }
            }
        }
    }

    /**
     * The activity's value is taken as an integer price; if it cannot be parsed, the base price is
     * used.
     */
    private int getActivityPrice() {
        int price = priceInfo.price;
        if (priceActivity != null) {
            try {
                price = Integer.parseInt(priceActivity.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    public int getCurrentPrice() {
        int choosePrice;
        // A null priceInfo returns 0.
        if (priceInfo == null) {
            return 0;
        }
        String show = priceInfo.choosePrice;
        // "1" and "3" use the activity price; any other value uses the base price.
        if ("0".equals(show)) {
            choosePrice = priceInfo.price;
        } else if ("1".equals(show)) {
            choosePrice = getActivityPrice();
        } else if ("2".equals(show)) {
            choosePrice = priceInfo.price;
        } else if ("3".equals(show)) {
            choosePrice = getActivityPrice();
        } else {
            choosePrice = priceInfo.price;
        }
        return choosePrice;
    }

    public boolean isBought(int index) {
        for (int i = 0; i < buyChapters.size(); i++) {
            // The Long is unboxed and compared with the int index.
            if (buyChapters.get(i) == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Divides by 10 first, so the last digit is dropped. With price 3005 and value "0.8", 300 ×
     * 0.8 × 10 gives 2400, and the cast truncates. An unparsable value keeps the full price.
     */
    public int getDiscountPrice() {
        int price = getCurrentPrice();
        int discountedPrice = price;
        if (discountActivity != null) {
            int discount;
            try {
                discount = price / 10;
                double value = Double.parseDouble(discountActivity.value);
                discountedPrice = (int) (discount * value * 10.0);
            } catch (Exception e) {
                discountedPrice = price;
                e.printStackTrace();
            }
        }
        return discountedPrice;
    }

    public boolean isFreeChapter(int index) {
        for (int i = 0; i < freeChapters.size(); i++) {
            if (freeChapters.get(i) == index) {
                return true;
            }
        }
        return false;
    }

    public PriceActivitys getDiscountActivity() {
        return discountActivity;
    }

    /**
     * Rounds down to at most two decimals, e.g. 2405 gives 2.405 and shows as "2.4".
     */
    public String getPriceText() {
        int price = isDiscountChoice() ? getDiscountPrice() : getCurrentPrice();
        BigDecimal chapterPriceDecimal = new BigDecimal("" + price);
        double priceFloat = chapterPriceDecimal.divide(new BigDecimal("1000.0")).doubleValue();
        return Utils.formatDoubleWithPattern(priceFloat, RoundingMode.DOWN, "#.##");
    }

    /**
     * Uses the base price, ignoring all activities, for the original-price display.
     */
    public String getOriginalPriceText() {
        BigDecimal chapterPriceDecimal = new BigDecimal("" + priceInfo.price);
        double priceFloat = chapterPriceDecimal.divide(new BigDecimal("1000.0")).doubleValue();
        return Utils.formatDoubleWithPattern(priceFloat, RoundingMode.DOWN, "#.##");
    }

    /**
     * Free to read as a whole: no price type, or every chapter bought.
     */
    public boolean isFree() {
        return priceInfo.priceType == 0 || isAllBought();
    }

    public boolean isAllBought() {
        // Only the exact string "all" counts.
        return priceInfo.buys.equals("all");
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public PriceActivitys getPriceActivity() {
        return priceActivity;
    }

    public boolean isDiscountChoice() {
        // Both "2" and "3" mean the discount activity is applied to the current price.
        final String choosePrice = priceInfo.choosePrice;
        return "2".equals(choosePrice) || "3".equals(choosePrice);
    }
}
