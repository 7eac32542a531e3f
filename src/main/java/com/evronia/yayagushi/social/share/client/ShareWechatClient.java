/*
 * Shares content to a WeChat chat or to Moments through the WeChat open SDK. doShare first obtains
 * a thumbnail, the cropped icon from loadIconThenShare or the app logo when the icon URL is empty.
 * sendWithBitmap then checks that WeChat is installed and new enough before sending one request.
 * buildRequest assembles that request from a transaction string, a media message chosen by share
 * type and the scene picked by shareTarget. The thumbnail goes into every message as JPEG bytes,
 * whatever the media type.
 */
package com.evronia.yayagushi.social.share.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import dalsanex.ixrovik.social.R;

import com.evronia.yayagushi.social.constant.Authorize;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.SharePlatform;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *  {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#WXSceneSession} 分享给好友
 *
 *  {@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req#WXSceneTimeline} 分享到朋友圈
 *
 * 微信分享客户端
 *
 */
public class ShareWechatClient extends BaseShareClient {

    private IWXAPI wxApi;

    public ShareWechatClient(Activity activity, int shareTarget, ClientContent content) {
        super(activity, shareTarget, content);
        // The app ID is registered right after the API is created, before any request is sent.
        wxApi = WXAPIFactory.createWXAPI(activity, Authorize.WECHAT_APP_ID, true);
        wxApi.registerApp(Authorize.WECHAT_APP_ID);
    }

    private WXMediaMessage buildWebpageMessage(ClientContent content) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        // The link card also serves as the fallback for image and music shares that lack their own
        // payload, and for every other type.
        webpageObject.webpageUrl = content.getTargetUrl();
        return new WXMediaMessage(webpageObject);
    }

    private WXMediaMessage buildMessage(ClientContent content, Bitmap bitmap, int scene) {
        WXMediaMessage msg;
        switch (content.getShareType()) {
            case ClientContent.SHARE_TYPE_IMAGE:
                msg = buildImageMessage(content);
                break;
            case ClientContent.SHARE_TYPE_MUSIC:
                msg = buildMusicMessage(content);
                break;
            default:
                msg = buildWebpageMessage(content);
                break;
        }
        // 设置标题
        msg.title = content.getTitle();
        // 设置描述（仅分享给好友时）
        if (scene == SendMessageToWX.Req.WXSceneSession && content.getExtraData() != null) {
            // 增加备注
            if (content.getShareType() == ClientContent.SHARE_TYPE_VIDEO) {
                // Video shares in chats use the short recommendation reason; an empty one leaves
                // description unset.
                String shortRecReason = content.getExtraData().getShortRecReason();
                if (!TextUtils.isEmpty(shortRecReason)) {
                    msg.description = shortRecReason;
                }
            } else {
                String ownerName = content.getExtraData().getOwnerName();
                if (TextUtils.isEmpty(ownerName)) {
                    // Without an owner name the description is set to empty rather than left
                    // unset.
                    msg.description = "";
                } else {
                    msg.description = "主播：" + ownerName;
                }
            }
        }
        // Every message carries the compressed thumbnail, image messages included.
        msg.thumbData = compressToJpeg(bitmap, false);
        return msg;
    }

    private WXMediaMessage buildImageMessage(ClientContent content) {
        Bitmap shareBitmap = content.getShareBitmap();
        // Without a share bitmap an image share falls back to the link card.
        if (shareBitmap != null) {
            WXImageObject imageObject = new WXImageObject(shareBitmap);
            return new WXMediaMessage(imageObject);
        }

        // 分享封面链接
        return buildWebpageMessage(content);
    }

    private WXMediaMessage buildMusicMessage(ClientContent content) {
        if (TextUtils.isEmpty(content.getPlayUrl())) {
            return buildWebpageMessage(content);
        } else {
            WXMusicObject musicObject = new WXMusicObject();
            // musicUrl takes the target page URL, while the play URL goes into musicDataUrl.
            musicObject.musicUrl = content.getTargetUrl();
            //添加音乐的链接地址
            musicObject.musicDataUrl = content.getPlayUrl();
            return new WXMediaMessage(musicObject);
        }
    }

    private boolean checkWxInstalled() {
        if (wxApi.isWXAppInstalled()) {
            return true;
        } else {
            Toast.makeText(activity, R.string.share_tips_uninstall_wx, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * 构建transaction字段
     */
    private String createTransaction(ClientContent content) {
        switch (content.getShareType()) {
            case ClientContent.SHARE_TYPE_IMAGE:
                // Image and music transactions are a prefix plus the current millis; other types
                // reuse the title.
                return "img" + System.currentTimeMillis();
            case ClientContent.SHARE_TYPE_MUSIC:
                return "music" + System.currentTimeMillis();
            default:
                return content.getTitle();
        }
    }

    /**
     * API版本不能不兼容
     */
    private boolean checkWxApiVersion() {
        boolean ret;
        // The check runs for chat and Moments shares alike, so chats need this threshold too.
        if (wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            ret = true;
        } else {
            ret = false;
            Toast.makeText(activity, R.string.share_tips_version_error, Toast.LENGTH_LONG).show();
        }
        return ret;
    }

    @Override
    public void sendWithBitmap(Bitmap bitmap) {
        if (!checkWxInstalled()) {
            if (listener != null) {
                listener.onShareResult(shareTarget, null);
            }
            return;
        }

        if (!checkWxApiVersion()) {
            if (listener != null) {
                listener.onShareResult(shareTarget, null);
            }
            return;
        }

        // Only WECHAT_MOMENTS posts to the timeline; every other target goes to a chat.
        if (shareTarget == SharePlatform.WECHAT_MOMENTS) {
            wxApi.sendReq(buildRequest(SendMessageToWX.Req.WXSceneTimeline, content, bitmap));
        } else {
            wxApi.sendReq(buildRequest(SendMessageToWX.Req.WXSceneSession, content, bitmap));
        }
    }

    @Override
    public void doShare() {
        // An icon URL goes through the image pipeline, which calls sendWithBitmap from its
        // callback; otherwise the logo is sent at once.
        if (!TextUtils.isEmpty(content.getIconUrl())) {
            loadIconThenShare(Uri.parse(content.getIconUrl()));
        } else {
            sendWithBitmap(loadAppLogo());
        }
    }

    /**
     * The scene is passed into buildMessage too, since chat and Moments messages differ in
     * description.
     */
    protected SendMessageToWX.Req buildRequest(int scene, ClientContent content, Bitmap bitmap) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(content);
        req.message = buildMessage(content, bitmap, scene);
        req.scene = scene;
        return req;
    }

    /**
     * Left empty; onActivityResult forwards only the QQ request codes.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
