/*
 * A GSY standard player with the app's controls attached. initView lets the base build its views
 * first, then inflates the app layout into this view and points the base's top and bottom
 * container fields at the app's containers. Clicks on the status and lock icons go to the
 * subclass's onClick. Dragging the seek bar passes through onProgressChanged to showProgressDialog
 * and then to the subclass's showPreImage, which fills the preview card; releasing the bar hides
 * that card. mSecondProgress is applied again on every progress change, so the mark for the end of
 * the free part stays where it is.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evronia.yayagushi.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player view with the app's controls: play button, child lock, buffering loader with net speed,
 * error container, free-preview point and preview panel. Subclasses handle the clicks.
 */
public abstract class BaseVideoPlayerView extends StandardGSYVideoPlayer implements View.OnClickListener {
    protected ViewGroup mErrorContainer;
    protected View mViewBuffLoading;
    protected ImageView mIvBuffLoading;
    protected TextView mTvBuffNetSpeed;
    protected ImageView mIvChildLock;
    protected ImageView mIvPlayerStatus;
    protected View mTvPreViewPoint;
    protected VideoPreView mVideoPreView;
    protected SeekBar mProgressBar;
    protected ImageView mSeekPreviewImage;
    protected CardView mSeekPreviewCard;
    /** Secondary progress of the seek bar, in percent: the end of the free part. */
    protected int mSecondProgress;

    public BaseVideoPlayerView(Context context) {
        super(context);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void initView() {
        // super runs first so the base's views exist; the app layout is then attached under this
        // view and the lookups below take their references from it.
        super.initView();
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_view_layout, this, true);
        // mTopContainer and mBottomContainer are base-class fields, so the base's show and hide
        // logic acts on the app layout's containers.
        mTopContainer = findViewById(R.id.top_container);
        mBottomContainer = findViewById(R.id.bottom_container);
        mErrorContainer = findViewById(R.id.fl_error_container);
        mViewBuffLoading = findViewById(R.id.view_buff_loading);
        mIvBuffLoading = findViewById(R.id.iv_buff_loading);
        mTvBuffNetSpeed = findViewById(R.id.tv_buff_net_speed);
        mIvChildLock = findViewById(R.id.iv_lock);
        mIvPlayerStatus = findViewById(R.id.iv_player_status);
        mTvPreViewPoint = findViewById(R.id.tv_preview_point);
        mVideoPreView = findViewById(R.id.video_pre_view);
        mProgressBar = findViewById(R.id.progress);
        mSeekPreviewImage = findViewById(R.id.iv_seek_preview);
        mSeekPreviewCard = findViewById(R.id.cv_seek_preview);
        // Both icons use this view as their listener, so a subclass's onClick tells them apart by
        // view.
        mIvPlayerStatus.setOnClickListener(this);
        mIvChildLock.setOnClickListener(this);
        // The seek bar reports to this view, so drags pass through the overrides below.
        mProgressBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.surface_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video surface shows or hides the controls through the base's
                // toggle.
                onClickUiToggle();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Each progress change sets the free-part mark again, so the percent stored in
        // mSecondProgress stays on the bar.
        seekBar.setSecondaryProgress(mSecondProgress);
        if (fromUser) {
            int totalTime = (int) getDuration();
            // The product is taken as a long to avoid int overflow. For example, progress 50 of
            // max 100 with a 600000 ms video gives 50*600000/100 = 300000 ms, shown as 05:00.
            int seekTime = (int) ((long) progress * totalTime / seekBar.getMax());
            // deltaX is 0 because this seek comes from the bar, not from a swipe across the video.
            showProgressDialog(0, CommonUtil.stringForTime(seekTime), seekTime, CommonUtil.stringForTime(totalTime), totalTime);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // INVISIBLE hides the preview card but keeps its layout space.
        mSeekPreviewCard.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTimeStr, int seekTime, String totalTimeStr, int totalTime) {
        super.showProgressDialog(deltaX, seekTimeStr, seekTime, totalTimeStr, totalTime);
        // Every call updates the preview, whether it comes from the bar above or from the base
        // class.
        showPreImage(mSeekPreviewImage, mSeekPreviewCard, seekTime, totalTime);
    }

    /**
     * Shows the preview frame at currentPosition of totalTime in the seek preview card.
     */
    public abstract void showPreImage(ImageView imageView, CardView cardView, int currentPosition, int totalTime);
}
