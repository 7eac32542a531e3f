/*
 * Wraps the order status payload in order; PayResult turns raw codes into yes-or-no checks.
 */
package com.evronia.lib.pay.data;

import java.io.Serializable;

public class PayCallbackResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * PayResult is an inner, non-static class, so each instance belongs to an enclosing
     * PayCallbackResult.
     */
    public class PayResult implements Serializable {
        private static final long serialVersionUID = 1L;

        public int contractState; //签约状态  1：已签约
        public int orderStatus;  //订单状态  0：等待支付  1：成功
        public String thirdStatus;
        public String orderNo;  //订单号
        public String tips;

        public boolean contractSuccess() {
            return contractState == 1;
        }

        /**
         * Codes other than 0 and 1, such as 2, make both order checks false.
         */
        public boolean orderStatusSuccess() {
            return orderStatus == 1;
        }

        public boolean orderStatusWaitPay() {
            return orderStatus == 0;
        }
    }

    public PayResult order;
}
