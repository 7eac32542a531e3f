/*
 * Holds everything a share client needs for one share: type, title, body, icon and target URLs,
 * audio URL, local image or bitmap, the web-origin flag, the page's JS share config and the
 * ClientExtra entity data. Setters return this so that calls can be chained. ClientDataFactory
 * reads the extra data and JS config, then overwrites title, content, targetUrl and iconUrl on the
 * same object before a client is built. No field is validated, and any reference field may be
 * null.
 */
package com.evronia.yayagushi.social.share.model;

import android.graphics.Bitmap;

import com.evronia.yayagushi.model.JsShareCallback;

import java.io.Serializable;

public class ClientContent implements Serializable {
    private static final long serialVersionUID = 1L;

    // 分享内容类型
    public static final int SHARE_TYPE_TEXT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_MUSIC = 2;
    public static final int SHARE_TYPE_VIDEO = 3;

    /**
     * Defaults to TEXT when setShareType is never called.
     */
    private int shareType = SHARE_TYPE_TEXT;
    /**
     * title, content, targetUrl and iconUrl are the fields ClientDataFactory may overwrite, so
     * values set here can be replaced before sending.
     */
    private String title;// 内容主题
    private String content;// 内容
    private String iconUrl;// 分享图标url
    private String targetUrl;// 跳转url
    private String playUrl; // 音频播放地址
    private String localImgPath; // 本地图片路径
    private Bitmap shareBitmap;
    /**
     * When true, the Weibo fallback builds the body from the title instead of from the content
     * text.
     */
    private boolean isFromWeb;// 是否来自web
    /**
     * When set, this page-supplied config takes priority over the templates built from mExtraData,
     * but only if mExtraData is also set.
     */
    private JsShareCallback.JsShareData jsShareCallback;// js回调
    /**
     * While this is null, ClientDataFactory leaves the content unchanged for every platform.
     */
    private ClientExtra mExtraData;// 额外数据


    public ClientContent content(String content) {
        this.content = content;
        return this;
    }

    public ClientContent extraData(ClientExtra extraData) {
        mExtraData = extraData;
        return this;
    }

    public ClientContent fromWeb(boolean fromWeb) {
        this.isFromWeb = fromWeb;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ClientExtra getExtraData() {
        return mExtraData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public JsShareCallback.JsShareData getJsShareCallback() {
        return jsShareCallback;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public ClientContent iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    /**
     * Sets the field that getJsShareCallback returns.
     */
    public ClientContent jsShareInfo(JsShareCallback.JsShareData jsShareCallback) {
        this.jsShareCallback = jsShareCallback;
        return this;
    }

    public ClientContent playUrl(String playUrl) {
        this.playUrl = playUrl;
        return this;
    }

    public ClientContent setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
        return this;
    }

    public ClientContent setShareBitmap(Bitmap bitmap) {
        this.shareBitmap = bitmap;
        return this;
    }

    public ClientContent setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public ClientContent targetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ClientContent title(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field, including the bitmap and the nested objects through their own
        // toString.
        return "ClientContent{" +
                "shareType=" + shareType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", localImgPath='" + localImgPath + '\'' +
                ", shareBitmap=" + shareBitmap +
                ", isFromWeb=" + isFromWeb +
                ", jsShareCallback=" + jsShareCallback +
                ", mExtraData=" + mExtraData +
                '}';
    }
}
