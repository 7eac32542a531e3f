package com.evronia.yayagushi;

import android.content.Context;

import com.evronia.yayagushi.social.event.ShareState;

/**
 * The words shown for a share's result.
 */
public class ShareEventReceive {

    /**
     * A failed or cancelled share's message; "" for a success and for any other status.
     */
    public static String getShareMessage(Context context, ShareState state) {
        switch (state.status) {
            case ShareState.FAILURE:
                return context.getString(R.string.share_failure);
            case ShareState.CANCEL:
                return context.getString(R.string.share_cancel);
            default:
                return "";
        }
    }

    /**
     * As getShareMessage, and a success is told too.
     */
    public static String getShareResultMessage(Context context, ShareState state) {
        if (state.status == ShareState.SUCCESS) {
            return context.getString(R.string.share_success);
        }
        return getShareMessage(context, state);
    }
}
