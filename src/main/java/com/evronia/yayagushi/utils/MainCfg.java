/*
 * Builds the web page addresses the app opens, each from a channel-dependent host plus a path,
 * with a channel prefix on most page names. The strings are static finals, so the channel check
 * runs once when the class loads and Cfg must already answer correctly then.
 */
package com.evronia.yayagushi.utils;

import com.evronia.yayagushi.cfglib.Cfg;

public class MainCfg {
    public static final String appCodeUrl = getBaseUrl() + "/app/code";
    /**
     * 举报
     */
    public static final String reportUrl = getBaseUrl() + "/app/report?navbar=0";
    public static final String guideUrl = getBaseUrl() + "/app/course/" + getEnvPrefix() + "guide?text=hide&navbar=0";
    public static final String userAgreementUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "user_agreement_android";
    public static final String privacyUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "privacy_android";
    public static final String agreementUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "agreement_android";
    public static final String permissionUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "permission_android";
    public static final String vipBookFreeUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "vip_book_free";
    public static final String vipDiscountUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "vip_discount";
    public static final String vipAdFreeUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "vip_ad_free";
    //VIP服务协议
    public static final String vipServiceProtocolUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "vip_service_protocol";
    public static final String vipAutorenewUrl = getBaseUrl() + "/h5/help/" + getEnvPrefix() + "vip_autorenew_android";

    private static String getEnvPrefix() {
        return Cfg.isLionStoryChannel() ? "lionstory_" : "";
    }

    private static String getBaseUrl() {
        return Cfg.isLionStoryChannel() ? "http://alt.kidsaudio.example" : "http://m.kidsaudio.example";
    }
}
