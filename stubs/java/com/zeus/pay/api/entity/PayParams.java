// Stand-in for the Zeus billing SDK's payment request (the SDK is not served).
package com.zeus.pay.api.entity;

/**
 * The setters only store their values; the class has no getters, so nothing reads them back.
 */
public class PayParams {

    public enum UNIT {
        RMB_FEN
    }

    private int price;
    private UNIT unit;
    private String productId;
    private String productName;
    private String productDesc;
    private String orderId;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
