package com.evronia.yayagushi.view.stateview;

import android.view.View;

/**
 * The video player's state for a chapter that VIP members play and others may buy: the VIP state
 * (title, buy button, login link), kept with the resource it is for.
 */
public class VideoVipBuyErrorView extends VideoVipErrorView {

    private long resourceId;

    public VideoVipBuyErrorView(View.OnClickListener l) {
        super(l);
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
