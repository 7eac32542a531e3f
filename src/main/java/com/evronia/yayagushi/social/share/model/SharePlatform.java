/*
 * Integer ids from 0 to 5 for the share targets, used both to pick a text template and to pick a
 * share client.
 */
package com.evronia.yayagushi.social.share.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享平台
 */

public class SharePlatform {
    public static final int WECHAT = 0;          //微信
    public static final int WECHAT_MOMENTS = 1;  //微信朋友圈
    public static final int QQ = 2;
    public static final int QZONE = 3;
    public static final int WEIBO = 4;
    public static final int OTHER = 5;

    /**
     * Source-only marker placed on int platform parameters; it has no members and lists no allowed
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

}
