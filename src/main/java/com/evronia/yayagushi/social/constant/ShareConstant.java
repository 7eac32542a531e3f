/*
 * Constants for sharing: package names kept out of the generic chooser, a default cover image
 * picked by channel, and an API base URL.
 */
package com.evronia.yayagushi.social.constant;

import com.evronia.yayagushi.cfglib.Cfg;

/**
 * 分享常量
 */
public class ShareConstant {

    /**
     * Matched as substrings of lowercased package names by ShareOtherClient.
     */
    public static final String[] SHARE_PACKAGES = new String[]{"com.sina.weibo", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};

    public static final String DEFAULT_COVER_URL = Cfg.isLionChannel()
            ? "http://cover.audiostory.example/lion_share_pic.png"
            : "http://cover.audiostory.example/yy_share_pic.png";

    public static String API_URL = "http://api.audiostory.example";

}
