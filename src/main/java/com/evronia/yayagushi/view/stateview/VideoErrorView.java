package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Video error state. Help calls QYManager.openConsult, and retry forwards to mOnClickListener.
 */
public class VideoErrorView extends AbstractState {

    private FontTextView mTvTitle;
    private FontTextView mTvErrorCode;

    /**
     * Package-private so VideoErrorView$2 can read it on click.
     */
    View.OnClickListener mOnClickListener;

    public VideoErrorView(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private void initView(View view) {
        mTvTitle = (FontTextView) view.findViewById(R.id.tv_error_title);
        mTvErrorCode = (FontTextView) view.findViewById(R.id.tv_error_code);
        view.findViewById(R.id.tv_help).setOnClickListener(new VideoErrorView$1(this));
        view.findViewById(R.id.tv_refresh_try).setOnClickListener(new VideoErrorView$2(this));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_error_view, container, false);
        initView(view);
        return view;
    }

    /**
     * Call only after onCreateView. errorCode fills the format argument of video_error_code.
     */
    public void setErrorCode(int errorCode) {
        mTvErrorCode.setText(MainApplication.getContext().getResources().getString(R.string.video_error_code, errorCode));
        mTvErrorCode.invalidate();
    }

    /**
     * Also requires the view to be created first.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.invalidate();
    }
}
