package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.ViewUtils;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * The video player's loading state: the turning loading image, larger in full screen, where the
 * chapter's title shows too. Values set before the view exists are applied when it is made.
 */
public class VideoLoadingView extends AbstractState {

    private FontTextView titleView;
    private ImageView loadingView;
    private String title;
    private boolean fullscreen;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_loading_view, container, false);
        titleView = view.findViewById(R.id.tv_loading_title);
        loadingView = view.findViewById(R.id.iv_video_loading);
        ViewUtils.startAnimation(loadingView);
        setTitle(title, fullscreen);
        updateLoadingSize(fullscreen);
        return view;
    }

    /**
     * The title shows in full screen only.
     */
    public void setTitle(String title, boolean fullscreen) {
        this.title = title;
        this.fullscreen = fullscreen;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        }
    }

    public void updateLoadingSize(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (loadingView != null) {
            int size = loadingView.getResources().getDimensionPixelSize(
                    fullscreen ? R.dimen.video_loading_size_full : R.dimen.video_loading_size);
            ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            loadingView.setLayoutParams(lp);
        }
    }
}
