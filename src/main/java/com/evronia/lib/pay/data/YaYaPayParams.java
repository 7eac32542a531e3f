/*
 * CoinPay passes type through sourceId to PayServer.createOrder and passes totalFee again to the
 * coin query; CoinPay never reads productName.
 */
package com.evronia.lib.pay.data;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Order request passed to IPayService.pay.
 */
public class YaYaPayParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * OrderType has source retention and no members, so it is only a marker: type accepts any int
     * at runtime, including values outside the ORDER_TYPE constants.
     */
    @OrderType
    public int type;
    public long productId;
    public long num;
    public long totalFee;
    public String attach;

    public int sourceType;
    public long sourceId;

    public String productName;

    /**
     * The ORDER_TYPE constants are candidate values for type.
     */
    public static final int ORDER_TYPE_101 = 101;
    public static final int ORDER_TYPE_451 = 451;
    public static final int ORDER_TYPE_452 = 452;
    public static final int ORDER_TYPE_453 = 453;
    public static final int ORDER_TYPE_1110 = 1110;
    public static final int ORDER_TYPE_1101 = 1101;

    public YaYaPayParams(int type, long productId, long num, long totalFee,
                         String attach, int sourceType, long sourceId, String productName) {
        this.type = type;
        this.productId = productId;
        this.num = num;
        this.totalFee = totalFee;
        this.attach = attach;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.productName = productName;
    }

    /**
     * This form leaves sourceType and sourceId at 0.
     */
    public YaYaPayParams(int type, long productId, long num, long totalFee,
                         String attach, String productName) {
        this.type = type;
        this.productId = productId;
        this.num = num;
        this.totalFee = totalFee;
        this.attach = attach;
        this.productName = productName;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface OrderType {

    }
}
