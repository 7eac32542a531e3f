/*
 * Inflates the no-network layout on demand and keeps the title and cover in fields. Setters called
 * before onCreateView only store the value, and onCreateView then replays them. The retry button
 * forwards its click to the listener given at construction.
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

/**
 * The video player's no-network state: the chapter's cover and title with a retry button. Title
 * and cover may be set before the view exists; they are applied when it is made.
 */
public class VideoNetErrorView extends AbstractState {

    private final View.OnClickListener onClickListener;
    private FontTextView titleView;
    private SimpleDraweeView backgroundView;
    private String title;
    private String cover;

    public VideoNetErrorView(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_net_error_view, container, false);
        titleView = view.findViewById(R.id.tv_net_title);
        backgroundView = view.findViewById(R.id.iv_no_net_bg);
        view.findViewById(R.id.tv_net_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, retry does nothing.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        // Replays the values stored before the view existed. The view fields must be assigned
        // before these calls, or the calls would only store the values again.
        setTitle(title);
        setNoNetBg(cover);
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setNoNetBg(String cover) {
        this.cover = cover;
        // A null cover leaves whatever image the view already shows.
        if (backgroundView != null && cover != null) {
            FrescoUtils.displayImage(backgroundView, cover);
        }
    }
}
