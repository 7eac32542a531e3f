/*
 * Holds the QQ app ID, WeChat app ID and Weibo app key, each read once from Cfg when the class
 * loads.
 */
package com.evronia.yayagushi.social.constant;

import com.evronia.yayagushi.cfglib.Cfg;

/**
 * 授权配置
 */
public class Authorize {

    // 各平台 App ID
    public static final String QQ_APP_ID = Cfg.getQqAppId();
    public static final String WECHAT_APP_ID = Cfg.getWxAppId();
    public static final String WEIBO_APP_KEY = Cfg.getWeiboAppKey();
}
