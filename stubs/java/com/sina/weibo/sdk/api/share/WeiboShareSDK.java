// Plain stand-in for the Weibo SDK (not served): a share hands its text, and picture, to the Weibo app when it is installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * The app key is ignored and registerApp only checks that the Weibo app is installed; the
     * Weibo SDK keeps the key and registers the app with the Weibo client.
     */
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return weibo() != null;
            }

            /** The installed app's version stands for the API level it supports; -1 without the app. */
            @Override
            public int getWeiboAppSupportAPI() {
                PackageInfo info = weibo();
                return info == null ? -1 : info.versionCode;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                return send(activity, request.transaction, request.message.mediaObject, null);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return send(activity, request.transaction, request.multiMessage.textObject, request.multiMessage.imageObject);
            }

            private PackageInfo weibo() {
                try {
                    return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            /** Opens the Weibo app's share screen with the message. */
            private boolean send(Activity activity, String transaction, TextObject text, ImageObject image) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                // A plain ACTION_SEND, where the Weibo SDK starts Weibo's own share activity.
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                        .putExtra("transaction", transaction)
                        .putExtra(Intent.EXTRA_TEXT, text == null ? null : text.text);
                if (image != null && image.bitmap != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, image.bitmap);
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
