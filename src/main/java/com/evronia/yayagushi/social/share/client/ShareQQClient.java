/*
 * Shares content to QQ friends or QZone through the Tencent SDK and reports the outcome as a
 * ShareState on the default EventBus. doShare checks that mobile QQ is installed, then picks the
 * call by target and share type: QZone images go through publishToQzone, other QZone shares
 * through shareToQzone, and every other target through shareToQQ. Each call gets a Bundle built
 * from the content, with the app name as default title and DEFAULT_COVER_URL as default image. The
 * outcome arrives through uiListener, either directly or after the host forwards onActivityResult
 * for the QQ request codes to handleActivityResult.
 */
package com.evronia.yayagushi.social.share.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import dalsanex.ixrovik.social.R;

import com.evronia.yayagushi.social.constant.Authorize;
import com.evronia.yayagushi.social.constant.ShareConstant;
import com.evronia.yayagushi.social.event.ShareState;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.SharePlatform;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * QQ/QQ空间分享客户端
 */
public class ShareQQClient extends BaseShareClient {

    /**
     * Bound to the QQ app ID and the application context rather than the activity.
     */
    private Tencent tencent;

    public ShareQQClient(Activity activity, int shareTarget, ClientContent content) {
        super(activity, shareTarget, content);
        // 第一个参数为 APP ID，第二个参数为应用的 Context
        tencent = Tencent.createInstance(Authorize.QQ_APP_ID, activity.getApplicationContext());
    }

    /**
     * Used by all three SDK calls and by handleActivityResult; each callback posts one ShareState,
     * and cancel posts OTHER rather than CANCEL.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            EventBus.getDefault().post(new ShareState(ShareState.OTHER));
            System.out.println("QQ_onCancel");
        }

        @Override
        public void onComplete(Object o) {
            EventBus.getDefault().post(new ShareState(ShareState.SUCCESS));
            System.out.println("QQ_onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            EventBus.getDefault().post(new ShareState(ShareState.FAILURE));
            System.out.println("QQ_onError");
        }
    };

    private Bundle buildParams(ClientContent content) {
        // Only SHARE_TYPE_IMAGE sends a local image; every other type is shared as a link.
        return content.getShareType() != ClientContent.SHARE_TYPE_IMAGE ?
                buildWebParams(content)
                : buildImageParams(content);
    }

    private Bundle buildImageParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", orDefaultTitle(content.getTitle()));
        // The local file path is passed as is, with no default, unlike the link share's image.
        params.putString("imageLocalUrl", content.getLocalImgPath());
        params.putString("appName", activity.getString(R.string.app_name));
        return params;
    }

    private Bundle buildWebParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", content.getTargetUrl());
        params.putString("title", orDefaultTitle(content.getTitle()));
        params.putString("summary", content.getContent());
        // An empty icon URL falls back to DEFAULT_COVER_URL, so the link card always has an image.
        params.putString("imageUrl", orDefaultImage(content.getIconUrl()));
        params.putString("appName", activity.getString(R.string.app_name));
        return params;
    }

    /**
     * 如果内容为空，就采用默认的
     */
    private String orDefaultTitle(String title) {
        return android.text.TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title;
    }

    private String orDefaultImage(String iconUrl) {
        return android.text.TextUtils.isEmpty(iconUrl) ? ShareConstant.DEFAULT_COVER_URL : iconUrl;
    }

    private boolean checkQQInstalled() {
        // A missing QQ shows a toast here and makes doShare report a null result to the listener.
        if (SystemUtils.checkMobileQQ(activity)) {
            return true;
        } else {
            Toast.makeText(activity, R.string.share_tips_uninstall_qq, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    public void sendWithBitmap(Bitmap bitmap) {

    }

    @Override
    public void doShare() {
        if (!checkQQInstalled()) {
            if (listener != null) {
                // Reports the target with a null result, since nothing was sent.
                listener.onShareResult(shareTarget, null);
            }
            return;
        }
        if (TextUtils.isEmpty(content.getContent())) {
            // Runs before any Bundle is built, so the builders read the content after the
            // empty-text case is handled.
            content.content(" ");
        }
        // QZone调用QZone SDK的接口,QQ好友分享继续调QQ Sdk 的接口
        if (shareTarget == SharePlatform.QZONE) {
            if (content.getShareType() == ClientContent.SHARE_TYPE_IMAGE) {
                tencent.publishToQzone(activity, buildQzoneImageParams(content), uiListener);
            } else {
                tencent.shareToQzone(activity, buildQzoneParams(content), uiListener);
            }
        } else {
            tencent.shareToQQ(activity, buildParams(content), uiListener);
        }
    }

    /**
     * 发布本地图片到QQ空间的参数
     */
    private Bundle buildQzoneImageParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("appName", activity.getString(R.string.app_name));
        // QZone publishing takes a list; an empty local path becomes the default cover URL through
        // toSingleImageList.
        params.putStringArrayList("imageUrl", toSingleImageList(content.getLocalImgPath()));
        return params;
    }

    private Bundle buildQzoneParams(ClientContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", orDefaultTitle(content.getTitle()));
        params.putString("summary", content.getContent());
        params.putString("targetUrl", content.getTargetUrl());
        params.putString("appName", activity.getString(R.string.app_name));
        // An empty icon URL yields a one-element list holding DEFAULT_COVER_URL.
        params.putStringArrayList("imageUrl", toSingleImageList(content.getIconUrl()));
        return params;
    }

    private ArrayList<String> toSingleImageList(String image) {
        ArrayList<String> imageList = new ArrayList<>();
        if (android.text.TextUtils.isEmpty(image)) {
            imageList.add(ShareConstant.DEFAULT_COVER_URL);
        } else {
            imageList.add(image);
        }
        return imageList;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK decodes the returned intent and calls uiListener, which posts the ShareState.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
