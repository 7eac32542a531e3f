/*
 * Holds the string keys that name each UI state, such as loading, offline, empty, and the video
 * playback errors for VIP, purchase, traffic and network. The keys are plain strings, so state
 * lookups match on their exact values.
 */
package com.evronia.yayagushi.view.stateview;

public class ViewState {
    /**
     * Each value must stay unique, since two states that shared a key would be indistinguishable.
     */
    public static final String STATE_LOADING = "loading";
    public static final String STATE_OFFLINE = "offline";
    public static final String STATE_ERROR = "error";
    public static final String STATE_EMPTY = "empty";
    public static final String STATE_TEXT_EMPTY = "text_empty";

    public static final String STATE_VIDEO_ERROR = "video_error";
    public static final String STATE_VIDEO_VIP_ERROR = "video_vip_error";
    public static final String STATE_VIDEO_BUY_ERROR = "video_buy_error";
    public static final String STATE_VIDEO_VIP_BUY_ERROR = "video_vip_buy_error";

    public static final String STATE_VIDEO_LOADING = "video_loading_error";
    public static final String STATE_VIDEO_TRAFFIC_ERROR = "video_traffic_error";
    public static final String STATE_VIDEO_NET_ERROR = "video_net_error";


}
