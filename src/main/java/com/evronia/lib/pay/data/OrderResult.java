/*
 * Order returned from order creation; CoinPay reads only orderNo from it.
 */
package com.evronia.lib.pay.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNo;
    /**
     * Expose matters only for a Gson built with excludeFieldsWithoutExposeAnnotation, which would
     * then skip orderNo because it lacks the annotation.
     */
    @Expose
    private int totalFee;
    @Expose
    private String uuid;

    public String getOrderNo() {
        return orderNo;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public String getUuid() {
        return uuid;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
