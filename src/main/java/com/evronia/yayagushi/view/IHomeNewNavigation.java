/*
 * Declares three refresh callbacks: a message badge for a top tab id with a count, the playback
 * state, and the user info views.
 */
package com.evronia.yayagushi.view;

public interface IHomeNewNavigation {
    /**
     * 消息消失显示隐藏红点
     */
    void showMsgRedPoint(int topTabId, int msgCount);

    /**
     * 刷新主界面播放状态
     */
    void updatePlayState();

    /**
     * 刷新主界面用户状态
     */
    void updateUserInfoView();

}
