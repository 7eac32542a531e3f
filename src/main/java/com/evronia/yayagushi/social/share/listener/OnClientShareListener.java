package com.evronia.yayagushi.social.share.listener;

/**
 * Receives the result of one share attempt as the platform and an error message.
 */
public interface OnClientShareListener {
    /**
     * 分享回调
     */
    void onShareResult(int platform, String errorMsg);
}
