/*
 * Rewrites a ClientContent in place before it goes to a share client, choosing title and body text
 * for the target platform. prepareContent sends WeChat, Moments, QQ and QZone to fillCommonContent
 * and Weibo to fillWeiboContent. Both build text from the ClientExtra data and string resources,
 * but a JsShareData config supplied by the web page overrides that text when present. The override
 * falls back to the page's defaults block and ends in applyShareFields, which also replaces
 * targetUrl and iconUrl. Content that has no extra data comes back unchanged.
 */
package com.evronia.yayagushi.social.share.factory;

import android.app.Activity;
import android.text.TextUtils;

import dalsanex.ixrovik.social.R;

import com.evronia.yayagushi.model.JsShareCallback;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.ClientExtra;
import com.evronia.yayagushi.social.share.model.SharePlatform;

public class ClientDataFactory {
    /**
     * Returns the same object it was given, after mutation. Any platform outside the five cases,
     * such as OTHER, passes through with no change.
     */
    public static ClientContent prepareContent(Activity context, @SharePlatform.Platform
            int platform, ClientContent content) {
        switch (platform) {
            case SharePlatform.WECHAT:
                fillCommonContent(context, content, SharePlatform.WECHAT);//微信模板
                break;
            case SharePlatform.WECHAT_MOMENTS:
                fillCommonContent(context, content, SharePlatform.WECHAT_MOMENTS);//朋友圈模板
                break;
            case SharePlatform.QQ:
                fillCommonContent(context, content, SharePlatform.QQ);//QQ模板
                break;
            case SharePlatform.QZONE:
                fillCommonContent(context, content, SharePlatform.QZONE);//QQ空间模板
                break;
            case SharePlatform.WEIBO:
                fillWeiboContent(context, content);//微博模板内容
                break;
        }
        return content;
    }

    /**
     * 微博特殊处理
     */
    private static ClientContent fillWeiboContent(Activity context, ClientContent content) {
        // title and targetUrl keep their incoming values here; only desc may be replaced by a
        // template below.
        ClientExtra extraData = content.getExtraData();
        String title = content.getTitle();
        String desc = content.getContent();
        String targetUrl = content.getTargetUrl();
        // With no extra data the Weibo path does nothing, so a page-supplied Weibo config is
        // ignored as well.
        if (extraData != null) {
            ClientExtra.Type actionType = extraData.getActionType();
            String book = extraData.getEntityName();
            String user = extraData.getOwnerName();

            // 资源类型2为视频
            if (extraData.getResourceType() == 2) {
                // The owner name picks between the two video templates; a null or empty owner uses
                // the template that takes only the entity name.
                if(TextUtils.isEmpty(user)){
                    desc = context.getString(R.string.share_weibo_content_video, book);
                }else {
                    desc = context.getString(R.string.share_weibo_content_video_has_owner, user,book);
                }
            } else {
                switch (actionType) {
                    case BOOK:
                        desc = context.getString(R.string.share_weibo_content, user, book);
                        break;
                    case BOOK_INVITE:
                        desc = context.getString(R.string.share_weibo_content_book_invite, user, book);
                        break;
                    // UNKNOW keeps the incoming content text as desc.
                    case UNKNOW:
                        break;
                }

            }
            JsShareCallback.JsShareData shareCallback = content.getJsShareCallback();
            if (shareCallback != null) {
                JsShareCallback.Weibo weibo = shareCallback.weibo;
                if (weibo != null) {
                    // Weibo takes a single text field, so the page's title and URL are joined and
                    // then the app suffix is added. For example, title "T" and url "U" give "TU"
                    // followed by the suffix from getShareSuffix.
                    applyShareFields(content, weibo.title, weibo.title + weibo.url + getShareSuffix(context), weibo.url, weibo.imageUrl);
                } else {
                    // When the page gives no Weibo block, its defaults block is not consulted
                    // here, unlike the other four platforms.
                    setTitleAndContent(context, content, title, desc, targetUrl);
                }

            } else {
                setTitleAndContent(context, content, title, desc, targetUrl);
            }
        }
        return content;
    }

    /**
     * 所有的三方分享 模板整理
     *
     * @param type    目标平台
     * @param content 原始分享资料
     */
    private static ClientContent fillCommonContent(Activity context, ClientContent content, int type) {
        // prepareContent returns its own argument, so a null content stays null for the caller.
        if (content == null) return null;
        ClientExtra extraData = content.getExtraData();
        JsShareCallback.JsShareData shareCallback = content.getJsShareCallback();
        String title = content.getTitle();
        String desc = content.getContent();

        if (extraData != null) {
            ClientExtra.Type actionType = extraData.getActionType();
            String user = extraData.getOwnerName();
            String name;
            // name is the owner-based line, or empty when there is no owner. In that case BOOK and
            // BOOK_INVITE shares get an empty body instead of the incoming one.
            if (!TextUtils.isEmpty(user)) {
                name = context.getString(R.string.share_common_content, user);
            } else {
                name = "";
            }
            // 资源类型2为视频
            if (extraData.getResourceType() == 2) {
                // Video shares always get the video title template. The body changes only when a
                // short recommendation reason is non-empty.
                title = context.getString(R.string.share_common_title_video, extraData.getEntityName());
                String shortRecReason = extraData.getShortRecReason();
                if (!TextUtils.isEmpty(shortRecReason)) {
                    desc = shortRecReason;
                }

            } else {
                switch (actionType) {
                    case BOOK:
                        desc = name;
                        break;
                    case BOOK_INVITE:
                        title = context.getString(R.string.share_common_title_book_invite, extraData.getEntityName());
                        desc = name;
                        break;
                    case UNKNOW:
                        break;
                }
            }
            // When the page supplied a config, the title and desc computed above are discarded.
            if (shareCallback != null) {//强制优先使用h5传入的分享信息
                applyJsShareCallback(type, shareCallback, content);
            } else {
                content.title(title);
                content.content(desc);
            }
        }
        return content;
    }

    /**
     * 获取分享内容的后缀
     */
    private static String getShareSuffix(Activity context) {
        // Builds the full-width-bracket suffix naming the app, which is appended to Weibo text.
        return " （来自@" + context.getResources().getString(R.string.app_name) + "APP）";
    }

    /**
     * 使用h5分享配置
     *
     * @param platform       目标平台
     * @param shareJsTmplate h5传入的三方分享配置模板
     */
    private static void applyJsShareCallback(int platform, JsShareCallback.JsShareData shareJsTmplate, ClientContent content) {

        // Each of the four platforms reads its own block from the page config and falls back to
        // the defaults block when that block is null. Weibo is handled in fillWeiboContent, so it
        // has no case here.
        switch (platform) {
            case SharePlatform.WECHAT:
                JsShareCallback.Wechat wechat = shareJsTmplate.wechat;
                if (wechat != null) {
                    applyShareFields(content, wechat.title, wechat.desc, wechat.url, wechat.imageUrl);
                } else {
                    applyDefaultJsShare(shareJsTmplate, content);
                }
                break;
            case SharePlatform.WECHAT_MOMENTS:
                JsShareCallback.Timeline timeline = shareJsTmplate.timeline;
                if (timeline != null) {
                    applyShareFields(content, timeline.title, timeline.desc, timeline.url, timeline.imageUrl);
                } else {
                    applyDefaultJsShare(shareJsTmplate, content);
                }
                break;
            case SharePlatform.QQ:
                JsShareCallback.QQ qq = shareJsTmplate.qq;
                if (qq != null) {
                    applyShareFields(content, qq.title, qq.desc, qq.url, qq.imageUrl);
                } else {
                    applyDefaultJsShare(shareJsTmplate, content);
                }
                break;
            case SharePlatform.QZONE:
                JsShareCallback.Qzone qzone = shareJsTmplate.qzone;
                if (qzone != null) {
                    applyShareFields(content, qzone.title, qzone.desc, qzone.url, qzone.imageUrl);
                } else {
                    applyDefaultJsShare(shareJsTmplate, content);
                }
                break;
        }


    }

    private static void setTitleAndContent(Activity context, ClientContent content, String title, String desc, String targetUrl) {
        content.title(title);
        // Web-originated shares lead with the title instead of desc; both forms end with targetUrl
        // and the app suffix.
        if (content.isFromWeb()) {
            content.content(title + targetUrl + getShareSuffix(context));
        } else {
            // A null desc gives an empty body, with neither the URL nor the suffix.
            content.content(desc == null ? "" : desc + targetUrl + getShareSuffix(context));
        }
    }

    /**
     * 使用h5默认分享配置
     */
    private static void applyDefaultJsShare(JsShareCallback.JsShareData shareCallback, ClientContent content) {
        JsShareCallback.Default aDefault = shareCallback.defaults;
        if (aDefault != null) {
            applyShareFields(content, aDefault.title, aDefault.desc, aDefault.url, aDefault.imageUrl);
        } else {
            // Without a defaults block, title and content are written back as they were, so the
            // incoming values stay and the computed template text is not used.
            content.title(content.getTitle());
            content.content(content.getContent());
        }

    }

    /**
     * 分享信息应用到内容中
     */
    private static void applyShareFields(ClientContent content, String title, String desc, String url, String imageUrl) {
        // All four fields are overwritten, with null wherever the page config left a field out.
        content.title(title);
        content.content(desc);
        content.targetUrl(url);
        content.iconUrl(imageUrl);
    }
}
