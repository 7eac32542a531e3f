package com.evronia.yayagushi.social.share.listener;

/**
 * Receives the result of one share attempt as a code and a message for the user.
 */
public interface OnClientShareListener {
    /**
     * 分享回调
     */
    void onShareResult(int shareCode, String userMsg);
}
