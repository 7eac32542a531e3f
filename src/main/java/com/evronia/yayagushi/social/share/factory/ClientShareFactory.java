/*
 * Rewrites share content for a platform and returns the client object that will send it.
 */
package com.evronia.yayagushi.social.share.factory;

import android.app.Activity;

import com.evronia.yayagushi.social.share.client.BaseShareClient;
import com.evronia.yayagushi.social.share.client.ShareOtherClient;
import com.evronia.yayagushi.social.share.client.ShareQQClient;
import com.evronia.yayagushi.social.share.client.ShareWechatClient;
import com.evronia.yayagushi.social.share.client.ShareWeiboClient;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.SharePlatform;

public class ClientShareFactory {
    public static BaseShareClient createShareClient(Activity context, @SharePlatform.Platform int platform, ClientContent content) {
        // The content is mutated first so that every client is built with the platform-specific
        // text; the return value is not needed.
        ClientDataFactory.prepareContent(context, platform, content);

        // WeChat and Moments share one client class, as do QQ and QZone, and the platform int is
        // passed on to each. OTHER and any unlisted value go to ShareOtherClient.
        switch (platform) {
            case SharePlatform.WECHAT:
            case SharePlatform.WECHAT_MOMENTS:
                return new ShareWechatClient(context, platform, content);
            case SharePlatform.QQ:
            case SharePlatform.QZONE:
                return new ShareQQClient(context, platform, content);
            case SharePlatform.WEIBO:
                return new ShareWeiboClient(context, platform, content);
            default:
                return new ShareOtherClient(context, platform, content);
        }
    }
}
