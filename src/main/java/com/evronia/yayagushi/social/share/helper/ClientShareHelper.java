/*
 * Hands out blank ClientContent objects through a lazily created shared instance.
 */
package com.evronia.yayagushi.social.share.helper;

import com.evronia.yayagushi.social.share.model.ClientContent;

/**
 * 三方分享
 */

public class ClientShareHelper {
    private static ClientShareHelper instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static ClientShareHelper getInstance() {
        if (instance == null) {
            instance = new ClientShareHelper();
        }
        return instance;
    }

    /**
     * 创建分享内容
     */
    public ClientContent createContent() {
        // Each call returns a new, empty content whose shareType is TEXT.
        return new ClientContent();
    }
}
