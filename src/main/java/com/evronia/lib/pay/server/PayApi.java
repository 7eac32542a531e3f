/*
 * Holds the server base address and endpoint paths, which PayServer joins by plain string
 * concatenation when it sends each request.
 */
package com.evronia.lib.pay.server;

public class PayApi {
    /**
     * The field is not final, so reassigning it redirects every later request. Each path must
     * begin with a slash, because no separator is added between the base and the path.
     */
    public static String baseUrl = "https://api.pay-service.example";
    public static String addOrderPath = "/yystory/trade/addOrder";
    public static String addWxpayOrderPath = "/yystory/trade/addWxpayOrder";
    public static String addAlipayOrderPath = "/yystory/trade/addAlipayOrder";
    public static String orderInfoPath = "/yystory/trade/orderInfo";

    public static String coinPayPath = "/yystory/trade/coinPay";

    public static String addOppoPayOrderPath = "/yystory/trade/addOppoPayOrder";
    public static String addMeizuPayOrderPath = "/yystory/trade/addMeizuPayOrder";
    public static String addVivoPayOrderPath = "/yystory/trade/addVivoPayOrder";
    public static String addHWpayOrderPath = "/yystory/trade/addHWpayOrder";

    //H5支付
    public static String wapPayUrlPath = "/yystory/trade/wapPayUrl";
}
