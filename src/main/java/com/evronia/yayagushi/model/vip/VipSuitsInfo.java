package com.evronia.yayagushi.model.vip;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * The VIP offers on sale.
 */
public class VipSuitsInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    public List<SuitItemInfo> suitList;

    /**
     * One offer: so many days of VIP for a price in fen; an automatic renewal when autoPay is 1.
     */
    public static class SuitItemInfo extends BaseModel {

        private static final long serialVersionUID = 1L;

        public String suitName;
        public String suitDesc;
        public int vipDays;
        public int suitType;
        public long price;
        public long originalPrice;
        public int autoPay;
        public Activity activity;

        public boolean isAutoPayVip() {
            return autoPay == 1;
        }

        public boolean hasActivity() {
            return activity != null;
        }

        /**
         * What is charged, in fen.
         */
        public long getPayPrice() {
            return price;
        }

        /**
         * The price in yuan as shown, e.g. 1850 gives "18.5".
         */
        public String getCurPrice() {
            return toYuan(price);
        }

        public String getOriginalPrice() {
            return toYuan(originalPrice);
        }

        private static String toYuan(long fen) {
            return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
        }

        /**
         * A campaign that the offer is sold under.
         */
        public static class Activity extends BaseModel {

            private static final long serialVersionUID = 1L;

            public long activityId;
            public int activityType;
            public long activityRuleId;
            public String activityRuleTag;
        }
    }
}
