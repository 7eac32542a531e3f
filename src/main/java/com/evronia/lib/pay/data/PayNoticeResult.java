/*
 * Payment outcome sent to IPayListener. Extending Throwable lets it also travel as an RxJava error
 * carrying status and msg, as CoinOrderManager and CoinPay use it.
 */
package com.evronia.lib.pay.data;

import java.io.Serializable;

public class PayNoticeResult extends Throwable implements Serializable {

    private static final long serialVersionUID = 2400889622200427945L;

    public int status; //0：成功 1：用户放弃支付 2：支付结果确认中 3：订单处理中 4：订单失败  -10001：未知异常
    public String msg; //描述
    public String wapPayUrl; //h5支付链接

    public static final int ORDER_SUCCESS = 0; //订单提交成功
    public static final int USER_CANCLE = 1;  //1：用户放弃支付
    public static final int RESULT_CONFIRMING = 2;  //2：支付结果确认中
    public static final int ORDER_HANDING = 3;  //3：订单处理中
    public static final int ORDER_FAIL = 4;  //4：订单失败
    public static final int UNKNOW_ERROR = -10001;  //未知异常

    /**
     * status stays 0 here, which reads as ORDER_SUCCESS.
     */
    public PayNoticeResult() {
    }

    /**
     * msg is a separate field; nothing is passed to Throwable, so getMessage returns null.
     */
    public PayNoticeResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public PayNoticeResult(int status, String msg, String wapPayUrl){
        this.status = status;
        this.msg = msg;
        this.wapPayUrl = wapPayUrl;
    }

}
