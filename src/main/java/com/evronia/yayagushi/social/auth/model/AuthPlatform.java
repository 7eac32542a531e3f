/*
 * Int constants 0 to 4 identify each login platform. The Platform annotation lets lint check ints
 * passed to annotated parameters; with SOURCE retention it has no effect at runtime.
 */
package com.evronia.yayagushi.social.auth.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 授权平台
 */
public class AuthPlatform {
    public final static int QQ = 0;
    public final static int WECHAT = 1;
    public final static int WEIBO = 2;
    public final static int ZEUS = 3;
    public final static int HUAWEI = 4;

    @IntDef({QQ, WECHAT, WEIBO, ZEUS, HUAWEI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

}
