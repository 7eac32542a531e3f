/*
 * Shares content to Weibo through the Weibo share SDK. doShare gets a bitmap the same way
 * ShareWechatClient does, the cropped icon or the app logo, and sendWithBitmap checks that Weibo
 * is installed. Clients whose supported API value is at least 10351 get a multi-message with image
 * and text, and older ones get text alone. Each request's transaction is the current time in
 * milliseconds.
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
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博分享客户端
 *
 */
public class ShareWeiboClient extends BaseShareClient {

    private IWeiboShareAPI weiboApi;

    public ShareWeiboClient(Activity activity, int shareTarget, ClientContent content) {
        super(activity, shareTarget, content);
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, Authorize.WEIBO_APP_KEY);
        // The app key is registered right after the API is created.
        weiboApi.registerApp();
    }

    private void sendTextMessage(ClientContent content) {
        weiboApi.sendRequest(activity, buildTextRequest(content));
    }

    private void sendImageMessage(ClientContent content, Bitmap bitmap) {
        // Image shares that carry their own bitmap send it instead of the loaded thumbnail.
        if (content.getShareType() == ClientContent.SHARE_TYPE_IMAGE && content.getShareBitmap() != null) {
            bitmap = content.getShareBitmap();
        }
        weiboApi.sendRequest(activity, buildImageRequest(content, bitmap));
    }

    private SendMessageToWeiboRequest buildTextRequest(ClientContent content) {
        WeiboMessage message = new WeiboMessage();
        TextObject textObject = new TextObject();
        // Only the content body is sent; title and target URL are not.
        textObject.text = content.getContent();
        message.mediaObject = textObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        return request;
    }

    private SendMultiMessageToWeiboRequest buildImageRequest(ClientContent content, Bitmap bitmap) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        TextObject textObject = new TextObject();
        textObject.text = content.getContent();
        message.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return request;
    }

    private boolean checkWeiboInstalled() {
        if (weiboApi.isWeiboAppInstalled()) {
            return true;
        } else {
            Toast.makeText(activity, activity.getString(R.string.share_tips_uninstall_weibo), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void sendWithBitmap(Bitmap bitmap) {
        if (!checkWeiboInstalled()) {
            if (listener != null) {
                // The listener gets the target with a null result when Weibo is missing.
                listener.onShareResult(shareTarget, null);
            }
            return;
        }

        // 客户端支持多消息分享时发送图文，否则只发送文本
        if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
            sendImageMessage(content, bitmap);
        } else {
            sendTextMessage(content);
        }
    }

    @Override
    public void doShare() {
        if (!TextUtils.isEmpty(content.getIconUrl())) {
            loadIconThenShare(Uri.parse(content.getIconUrl()));
        } else {
            sendWithBitmap(loadAppLogo());
        }
    }

    /**
     * Left empty; onActivityResult forwards only the QQ request codes.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
