/*
 * Inflates the mobile-data warning layout on demand. Title, cover and video size are kept in
 * fields, so setters called earlier only record them; onCreateView assigns the views and then
 * replays all three. The continue button forwards its click to the listener given at construction.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.view.font.FontTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * The video player's mobile data warning: the chapter's cover and title, how much data the video
 * takes, and a button to play on. Values set before the view exists are applied when it is made.
 */
public class VideoTrafficErrorView extends AbstractState {

    private final View.OnClickListener onClickListener;
    private FontTextView titleView;
    private FontTextView sizeView;
    private SimpleDraweeView backgroundView;
    private String title;
    private String cover;
    private long videoSize;

    public VideoTrafficErrorView(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_traffic_view, container, false);
        titleView = view.findViewById(R.id.tv_traffic_title);
        sizeView = view.findViewById(R.id.tv_traffic_size);
        backgroundView = view.findViewById(R.id.iv_traffic_bg);
        view.findViewById(R.id.tv_traffic_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        setTitle(title);
        setTrafficBg(cover);
        // This runs even when no size was set, so the text shows 0.0M until a real size arrives.
        setVideoSize(videoSize);
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTrafficBg(String cover) {
        this.cover = cover;
        // A null cover keeps whatever image is already shown.
        if (backgroundView != null && cover != null) {
            FrescoUtils.displayImage(backgroundView, cover);
        }
    }

    /**
     * The video's size in bytes, shown in MB (e.g. 5242880 gives "5.0M").
     */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
        if (sizeView != null) {
            // Divides twice by 1024 in float and rounds to one decimal, so 1572864 bytes gives
            // "1.5M". Locale.US keeps the decimal point a dot on every device.
            String size = String.format(Locale.US, "%.1fM", videoSize / 1024f / 1024f);
            // The formatted size fills the placeholder of the video_traffic_tip string.
            sizeView.setText(sizeView.getResources().getString(R.string.video_traffic_tip, size));
        }
    }
}
