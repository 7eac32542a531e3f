/*
 * A video player view that layers this app's behaviour on top of BaseVideoPlayerView. It wraps the
 * error container with a UiStateService holding seven named overlay states, such as errors,
 * purchase, VIP, loading and mobile-data traffic, each identified by a string key. The base class
 * drives the changeUiTo* callbacks, which switch those overlays and a buffering spinner whose
 * network-speed label is refreshed by an RxJava interval. Completion handling covers preview
 * clips, a sleep timer counted in episodes, loop mode and auto-next. User actions and playback
 * events go out through OnVideoViewClickListener, which the host sets with
 * setVideoViewClickListener.
 */
package com.evronia.yayagushi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.NetSpeed;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.ViewUtils;
import com.evronia.yayagushi.view.stateview.VideoBuyErrorView;
import com.evronia.yayagushi.view.stateview.VideoErrorView;
import com.evronia.yayagushi.view.stateview.VideoLoadingView;
import com.evronia.yayagushi.view.stateview.VideoNetErrorView;
import com.evronia.yayagushi.view.stateview.VideoTrafficErrorView;
import com.evronia.yayagushi.view.stateview.VideoVipBuyErrorView;
import com.evronia.yayagushi.view.stateview.VideoVipErrorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class YaYaVideoPlayerView extends BaseVideoPlayerView implements View.OnClickListener {
    private UiStateService mUiStateService;
    private VideoErrorView mVideoErrorView;
    private VideoNetErrorView mVideoNetErrorView;
    private VideoBuyErrorView mVideoBuyErrorView;
    private VideoVipErrorView mVideoVipErrorView;
    private VideoVipBuyErrorView mVideoVipBuyErrorView;
    private VideoTrafficErrorView mVideoTrafficErrorView;
    private VideoLoadingView mVideoLoadingView;
    /**
     * When true, onAutoCompletion does not auto-play the next video, and the play button does not
     * jump to the next chapter after completion.
     */
    private boolean mIsLastChapter;
    /**
     * One-shot flag set by setIsPreVideo and cleared by the next onAutoCompletion, which then
     * returns without any completion handling.
     */
    private boolean mIsPreVideo;
    private OnVideoViewClickListener mOnVideoViewClickListener;
    private boolean mIsChildLock;
    private ObjectAnimator mObjectAnimator;
    /**
     * When true, showBuffLoading shows neither the spinner nor the speed label.
     */
    private boolean mIsDownloadRes;
    /**
     * Subscription of the speed ticker. It is non-null only while updates run, and
     * startNetSpeedUpdates uses that to avoid starting a second ticker.
     */
    private Disposable mDisposable;
    /**
     * Previous sample for the speed calculation, in the unit NetSpeed.getRxKilobytes returns.
     * These two fields are not reset when the ticker is disposed, so a new ticker's first sample
     * is measured against the last sample of the old one.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    /**
     * Count of completions since setTimingEpisodes, compared with mCurTimeModel.time to end
     * playback after N episodes.
     */
    private int mTimingEpisodes;
    private TimeModel mCurTimeModel;

    public YaYaVideoPlayerView(Context context) {
        super(context);
    }

    public YaYaVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YaYaVideoPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void initView() {
        // super.initView must run first, because it creates the containers used below, including
        // mErrorContainer.
        super.initView();
        setBottomAndTopBg();
        setReleaseWhenLossAudio(false);
        bindUiStateService(mErrorContainer);
    }

    private void setBottomAndTopBg() {
        // API 21 and later get one pair of shadow drawables, and older versions get the _21_
        // variants.
        if (Build.VERSION.SDK_INT >= 21) {
            mTopContainer.setBackgroundResource(R.drawable.img_shadow_video_player01);
            mBottomContainer.setBackgroundResource(R.drawable.img_shadow_video_player02);
        } else {
            mTopContainer.setBackgroundResource(R.drawable.img_shadow_video_21_player01);
            mBottomContainer.setBackgroundResource(R.drawable.img_shadow_video_21_player02);
        }
    }

    private void bindUiStateService(View contentView) {
        // Each state key registered here must match a branch in setErrorTitleAndCode, or
        // showErrorUi will show the state without filling in its title. The loading state is the
        // only one without a click handler. The others forward to refresh, pay, VIP or continue on
        // the listener.
        this.mUiStateService = new UiStateService.Builder()
                .addState("video_error",
                        mVideoErrorView = new VideoErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnVideoViewClickListener != null) {
                                    mOnVideoViewClickListener.onClickRefresh();
                                }
                            }
                        }))
                .addState("video_net_error",
                        mVideoNetErrorView = new VideoNetErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnVideoViewClickListener != null) {
                                    mOnVideoViewClickListener.onClickRefresh();
                                }
                            }
                        }))
                .addState("video_buy_error",
                        mVideoBuyErrorView = new VideoBuyErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mOnVideoViewClickListener) {
                                    mOnVideoViewClickListener.showPayDialog();
                                }
                            }
                        }))
                .addState("video_vip_error",
                        mVideoVipErrorView = new VideoVipErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mOnVideoViewClickListener) {
                                    mOnVideoViewClickListener.showVipDialog();
                                }
                            }
                        }))
                .addState("video_vip_buy_error",
                        mVideoVipBuyErrorView = new VideoVipBuyErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mOnVideoViewClickListener) {
                                    mOnVideoViewClickListener.showPayDialog();
                                }
                            }
                        }))
                .addState("video_loading_error",
                        mVideoLoadingView = new VideoLoadingView())
                .addState("video_traffic_error",
                        mVideoTrafficErrorView = new VideoTrafficErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != mOnVideoViewClickListener) {
                                    mOnVideoViewClickListener.continuePlay();
                                }
                            }
                        }))
                .build();
        // Wrapping puts the state views around contentView, and showOriginal restores the wrapped
        // content with no overlay.
        mUiStateService.wrap(contentView);
    }

    /**
     * 设置当前要显示的错误界面的标题和错误码
     */
    public void setErrorTitleAndCode(String stateName, ChapterItem chapterItem, int errorCode) {

        // Matching ignores case, and an unknown key changes nothing. Only the loading branch
        // allows a null chapterItem. Every other branch reads chapterItem.name directly.
        if ("video_error".equalsIgnoreCase(stateName)) {
            mVideoErrorView.setTitle(chapterItem.name);
            mVideoErrorView.setErrorCode(errorCode);
        } else if ("video_net_error".equalsIgnoreCase(stateName)) {
            mVideoNetErrorView.setTitle(chapterItem.name);
            mVideoNetErrorView.setNoNetBg(chapterItem.cover);
        } else if ("video_vip_error".equalsIgnoreCase(stateName)) {
            mVideoVipErrorView.setTitle(chapterItem.name);
            mVideoVipErrorView.showLoginTxt(true);
        } else if ("video_buy_error".equalsIgnoreCase(stateName)) {
            mVideoBuyErrorView.setTitle(chapterItem.name);
        } else if ("video_vip_buy_error".equalsIgnoreCase(stateName)) {
            mVideoVipBuyErrorView.setTitle(chapterItem.name);
            mVideoVipBuyErrorView.showLoginTxt(true);
        } else if ("video_loading_error".equalsIgnoreCase(stateName)) {
            mVideoLoadingView.setTitle(null != chapterItem ? chapterItem.name : "", isIfCurrentIsFullscreen());
            mVideoLoadingView.updateLoadingSize(isIfCurrentIsFullscreen());
        } else if ("video_traffic_error".equalsIgnoreCase(stateName)) {
            mVideoTrafficErrorView.setTitle(chapterItem.name);
            mVideoTrafficErrorView.setTrafficBg(chapterItem.cover);
            mVideoTrafficErrorView.setVideoSize(chapterItem.audioSize);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setPlayBtnImage(false);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // Clears any overlay so the base error UI is visible, then hides the spinner. The code
        // passed to playError depends only on whether the network is connected at that moment.
        mUiStateService.showOriginal();
        resetBuffLoading();
        if (null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.playError(NetUtil.isNetworkConnected(getContext())
                    ? -1000000
                    : -100001);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        resetBuffLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // The old loading state is reset before showing a new one. That disposes the previous
        // speed subscription, so startNetSpeedUpdates can start a fresh one.
        resetBuffLoading();
        showBuffLoading(mUiStateService.isShowingOriginal());
    }

    @Override
    protected void changeUiToPlayingShow() {
        // Hides overlays and the spinner, and restarts the listener's statistics timer. It then
        // reports trafficPlayVideo only when a mobile network is connected and available while
        // Wi-Fi is not. For example, with Wi-Fi on and mobile data also up, nothing is reported.
        super.changeUiToPlayingShow();
        setPlayBtnImage(true);
        mUiStateService.showOriginal();
        resetBuffLoading();
        if (null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.resetStatisticsStartTime();
        }
        boolean onMobileNetwork = false;
        // 0: 移动网络
        NetworkInfo networkInfo =
                NetUtil.getNetworkInfo(MainApplication.getAppContext(), 0);
        if (networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.isAvailable()
                && !NetUtil.isWifiConnected(MainApplication.getAppContext())) {
            onMobileNetwork = true;
        }
        if (null != mOnVideoViewClickListener && onMobileNetwork) {
            mOnVideoViewClickListener.trafficPlayVideo();
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        // Same sequence as the buffering case: the spinner appears only when no overlay state is
        // showing.
        super.changeUiToPreparingShow();
        resetBuffLoading();
        showBuffLoading(mUiStateService.isShowingOriginal());
    }

    public void startNetSpeedUpdates() {
        // Starts at most one ticker, and only while a network is connected. In every other case,
        // including when a ticker is already running, the label is set INVISIBLE. A running ticker
        // makes it visible again on its next tick.
        if(mDisposable == null && NetUtil.isNetworkConnected(MainApplication.getAppContext())) {
            // Emits every 300 ms on the io scheduler, and results are observed on the main thread
            // so the TextView can be updated there.
            mDisposable = Observable.interval(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void updateNetSpeed(Long aLong) throws Exception {
                            mTvBuffNetSpeed.setVisibility(View.VISIBLE);
                            long curTotalRxBytes = NetSpeed.getRxKilobytes();
                            long curTimeStamp = System.currentTimeMillis();
                            // Returning when no time has passed avoids dividing by zero in the
                            // next step.
                            if (curTimeStamp == lastTimeStamp) {
                                return;
                            }
                            // Converts the byte delta over elapsed milliseconds to a per-second
                            // rate. For example, 600 received over 300 ms gives 1000*600/300 =
                            // 2000.
                            long curSpeedKb = 1000 * (curTotalRxBytes - lastTotalRxBytes) / (curTimeStamp - lastTimeStamp);
                            lastTimeStamp = curTimeStamp;
                            lastTotalRxBytes = curTotalRxBytes;
                            if (curSpeedKb <= 0 && (NetUtil.isNetworkAvailable(MainApplication.getAppContext()))) {
                                curSpeedKb = new Random().nextInt(3000);
                            }
                            // Rates of 1024 and above are shown with one decimal in the larger
                            // unit. For example, 2000/1024 = 1.953 is formatted as "1.9". 800
                            // stays below the cutoff and is passed as a whole number to the
                            // smaller-unit string.
                            if (curSpeedKb >= 1024L) {
                                DecimalFormat df = new DecimalFormat("0.0");
                                float curSpeedMb = curSpeedKb / 1024.0f;
                                String speed = df.format(curSpeedMb);
                                mTvBuffNetSpeed.setText(MainApplication.getAppContext().getResources().getString(R.string.video_traffic_speed_m, speed));
                            } else {
                                mTvBuffNetSpeed.setText(MainApplication.getAppContext().getResources().getString(R.string.video_traffic_speed, curSpeedKb));
                            }
                        }

                        @Override
                        public void accept(Object o) throws Exception {
                            updateNetSpeed((Long)o);
                        }
                    });
        }else {
            mTvBuffNetSpeed.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the spinner image to the dimen_120 resource in fullscreen and dimen_89 otherwise.
     * Existing params are changed in place only when the width differs. New params are created
     * only when the image has none.
     */
    public void updateLoadingSize() {
        if (this.mIvBuffLoading != null) {
            ViewGroup.LayoutParams params = this.mIvBuffLoading.getLayoutParams();
            int imageSize;
            if (isIfCurrentIsFullscreen()) {
                imageSize = mIvBuffLoading.getResources().getDimensionPixelSize(R.dimen.dimen_120);
            } else {
                imageSize = mIvBuffLoading.getResources().getDimensionPixelSize(R.dimen.dimen_89);
            }
            if (null != params) {
                if (params.width != imageSize) {
                    params.width = imageSize;
                    params.height = imageSize;
                }
            } else {
                params = new ViewGroup.LayoutParams(imageSize, imageSize);
                mIvBuffLoading.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the child-lock animation and the speed ticker so neither keeps running on a
        // detached view, then clears any overlay state.
        super.onDetachedFromWindow();
        cancelAnimation();
        disposeLoadingNet();
        if (mUiStateService != null) {
            mUiStateService.showOriginal();
        }
    }

    /**
     * Cancels only the most recently started child-lock animation, because each show or hide
     * replaces this field.
     */
    public void cancelAnimation() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_player_status) {
            videoPlayOrPause();

        } else if (i == R.id.iv_lock) {
            onClickChildLock();
        }
    }

    @Override
    protected void onClickUiToggle() {
        if (null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.onClickFullOrSmall(isIfCurrentIsFullscreen());
        }
    }

    /**
     * 跳过下一次播放完成的处理
     */
    public void setIsPreVideo() {
        this.mIsPreVideo = true;
    }

    /**
     * 自动播放下一集视频时，自己处理播放完成
     */
    @Override
    public void onAutoCompletion() {

        // A preview clip's completion is swallowed once. The episode counter is not increased for
        // it.
        if (mIsPreVideo) {
            this.mIsPreVideo = false;
            return;
        }
        // The counter increases on every real completion, even without a sleep timer. Because
        // setTimingEpisodes resets it, a model with time 3 ends playback at the third completion
        // after it is set, and only if the player still reports playing.
        mTimingEpisodes++;
        if (mCurTimeModel != null && mCurTimeModel.isSectionModel() && isPlaying() && mTimingEpisodes == mCurTimeModel.time) {

            // 定时结束播放，6: 播放完成状态
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            // Clearing the stored sleep mode and the local model means the timer fires only once.
            // After that, completion follows the loop and next-chapter rules below.
            PreferencesUtil.getInstance(MainApplication.getAppContext()).setString("setting_sleep_mode", "");
            JumpManager.openTimingEnd(getContext());
            mCurTimeModel = null;
            mTimingEpisodes = 0;
            return;
        }
        // The order of checks is: loop setting, then a further chapter, then fullscreen exit on
        // the last chapter. Loop and next-chapter return early only when a listener is set.
        // Otherwise, and in the last-chapter case, the base completion handling still runs.
        if (PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("pref_video_player_tag", false)) {
            if (null != mOnVideoViewClickListener) {
                //播放循环
                mOnVideoViewClickListener.playLoopVideo();
                return;
            }
        } else if (!mIsLastChapter) {
            if (null != mOnVideoViewClickListener) {
                //播放下一个
                mOnVideoViewClickListener.playNextVideo();
                return;
            }
        } else if (isIfCurrentIsFullscreen()) {
            if (null != mOnVideoViewClickListener) {
                mOnVideoViewClickListener.playCompletionExitFull();
            }
        }
        super.onAutoCompletion();
    }

    @Override
    protected void touchDoubleUp() {
        // Double tap toggles playback only in fullscreen and while the child lock is off. The icon
        // is set to the opposite of the current state before the base class toggles, so it shows
        // the state the player is switching to.
        if (isIfCurrentIsFullscreen() && !isChildLock()) {
            setPlayBtnImage(!isPlaying());
            super.touchDoubleUp();
        }
    }

    public void setVideoViewClickListener(OnVideoViewClickListener videoViewClickListener) {
        this.mOnVideoViewClickListener = videoViewClickListener;
    }

    public void setIsLastChapter(boolean isLastChapter) {
        this.mIsLastChapter = isLastChapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Only drags made by the user in the small window notify the listener.
        if (fromUser && !isIfCurrentIsFullscreen()) {
            if (null != mOnVideoViewClickListener) {
                mOnVideoViewClickListener.resetAlphaStartStatus();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // The base class handles the seek first, and the listener is notified after the drag ends.
        if (null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.uploadPlayAndDown();
        }
    }

    public boolean isChildLock() {
        return mIsChildLock;
    }

    public void setChildLock(boolean childLock) {
        mIsChildLock = childLock;
    }

    public void setChildLockVisible(int visible) {
        mIvChildLock.setVisibility(visible);
    }

    /**
     * Starts true, so the first showChildLockAnim call hides the lock icon.
     */
    private boolean mShowChildLock = true;

    public void showChildLockAnim() {
        if (mShowChildLock) {
            hideChildLock();
        } else {
            showChildLock();
        }
    }

    public void hideChildLock() {
        mShowChildLock = false;
        // Slides the icon up by its measured height over 200 ms. Its visibility is left unchanged,
        // so it moves off screen but is not hidden.
        mObjectAnimator = ObjectAnimator.ofFloat(mIvChildLock, "translationY", new float[]{0.0F, (float) (-mIvChildLock.getMeasuredHeight())}).setDuration(200L);
        mObjectAnimator.start();
    }

    public void showChildLock() {
        mShowChildLock = true;
        mIvChildLock.setVisibility(VISIBLE);
        // Makes the icon visible before sliding it back from above to its resting position.
        mObjectAnimator = ObjectAnimator.ofFloat(mIvChildLock, "translationY", new float[]{(float) (-mIvChildLock.getMeasuredHeight()), 0.0F}).setDuration(200L);
        mObjectAnimator.start();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void onClickChildLock() {

        if (null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.onClickChildLock();
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void videoPlayOrPause() {

        // Rapid repeated taps are dropped before any state is read.
        if (Utils.isRapidClick()) {
            return;
        }
        boolean loop = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("pref_video_player_tag", false);
        // 6: 播放完成状态
        if (getCurrentState() == CURRENT_STATE_AUTO_COMPLETE && !mIsLastChapter && !loop && null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.playNextVideo();
        } else {
            clickStartIcon();
            setPlayBtnImage(isPlaying());
        }
        if (null != mOnVideoViewClickListener) {
            // Called after the toggle, so isPlaying reflects the new state.
            mOnVideoViewClickListener.playStatisticsAndCheckTraffic(isPlaying());
        }
    }

    public interface OnVideoViewClickListener {
        void onClickChildLock();

        void playLoopVideo();

        void playNextVideo();

        void playError(int error_status);

        void continuePlay();

        void playCompletionExitFull();

        void playStatisticsAndCheckTraffic(boolean isPlayIng);

        void resetStatisticsStartTime();

        void uploadPlayAndDown();

        void trafficPlayVideo();

        void onClickFullOrSmall(boolean isIfCurrentIsFullscreen);

        void showVipDialog();

        void showPayDialog();

        void onClickRefresh();

        void resetAlphaStartStatus();

        /**
         * Called from showProgressDialog before each seek preview dialog, so preview frames can be
         * fetched while seeking.
         */
        void downloadPreImage();

        /**
         * Called by the base class to fill the seek preview with the frame for currentPosition out
         * of totalTime.
         */
        void showPreImage(ImageView imageView, CardView cardView, int currentPosition, int totalTime);

    }

    public void setIsDownloadRes(boolean isDownloadRes) {
        this.mIsDownloadRes = isDownloadRes;
    }

    /**
     * 直接更换状态
     */
    public void resetStateSafe() {
        // Returns to the wrapped content and hides any overlay state.
        this.mUiStateService.showOriginal();
    }

    /**
     * 显示Loading布局
     */
    private void showBuffLoading(boolean isCurrentOriginal) {
        // The spinner and speed ticker start only when no overlay state is shown and the resource
        // is not marked as downloaded.
        if (isCurrentOriginal && !mIsDownloadRes) {
            startNetSpeedUpdates();
            updateLoadingSize();
            ViewUtils.startAnimation(this.mIvBuffLoading);
            this.mViewBuffLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Loading布局
     */
    private void resetBuffLoading() {
        // Acts only while the spinner is visible, so the speed ticker is stopped here only in that
        // case. onDetachedFromWindow disposes it directly.
        if (mViewBuffLoading.getVisibility() == View.VISIBLE) {
            disposeLoadingNet();
            this.mViewBuffLoading.setVisibility(View.GONE);
            this.mIvBuffLoading.clearAnimation();
        }
    }

    public void hideViewBuffLoading() {
        resetBuffLoading();
    }

    @Override
    public void showPreImage(ImageView imageView, CardView cardView, int currentPosition, int totalTime) {
        if(null != mOnVideoViewClickListener) {
            mOnVideoViewClickListener.showPreImage(imageView, cardView, currentPosition, totalTime);
        }
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTimeStr, int seekTime, String totalTimeStr, int totalTime) {
        // Preview images are requested before the base class shows the seek dialog.
        if(null != mOnVideoViewClickListener){
            mOnVideoViewClickListener.downloadPreImage();
        }
        super.showProgressDialog(deltaX, seekTimeStr, seekTime, totalTimeStr, totalTime);
    }

    public boolean isErrorUi() {
        // True whenever any named state, including the loading state, covers the original content.
        return !this.mUiStateService.isShowingOriginal();
    }

    public boolean isPlaying() {
        // 2: 播放中状态
        return null != getCurrentPlayer()
                && getCurrentPlayer().getCurrentState() == CURRENT_STATE_PLAYING;
    }

    public void showErrorUi(String stateName, ChapterItem mChapterItem, int errorCode) {
        // Shows the state first, then fills in its title and other details using the rules of
        // setErrorTitleAndCode.
        mUiStateService.showState(stateName);
        setErrorTitleAndCode(stateName, mChapterItem, errorCode);
    }

    public View getPrePoint(){
        return mTvPreViewPoint;
    }

    public void showPreView(int visible){
        mVideoPreView.setPreVisibility(visible);
    }

    public void showTopContainer(int visible){
        mTopContainer.setVisibility(visible);
    }

    public void showBottomContainer(int visible){
        mBottomContainer.setVisibility(visible);
    }

    public void showPrePoint(int visible){
        mTvPreViewPoint.setVisibility(visible);
    }

    public void setSecondProgress(int progress){
        this.mSecondProgress = progress;
    }

    public void setTimingEpisodes(TimeModel timeModel) {
        // Setting a new model restarts the episode count from zero, and passing null turns the
        // sleep check off.
        mTimingEpisodes = 0;
        mCurTimeModel = timeModel;
    }

    public void setResourceId(long resourceId) {
        // The VIP purchase view exists only after bindUiStateService has run, so it is checked for
        // null. The preview view is not checked.
        if(null != mVideoVipBuyErrorView){
            mVideoVipBuyErrorView.setResourceId(resourceId);
        }
        mVideoPreView.setResourceId(resourceId);
    }

    public void setPreViewTxt(ChapterItem preBean, View.OnClickListener preClick) {
        mVideoPreView.setPreViewTxt(preBean, preClick);
    }

    public void setPlayBtnImage(boolean isPlaying) {
        this.mIvPlayerStatus.setImageResource(isPlaying ? R.drawable.icon_stop_video : R.drawable.icon_paly_video);
        this.mIvPlayerStatus.setContentDescription(isPlaying ? "暂停" : "播放");
    }

    private void disposeLoadingNet() {
        // Setting the field back to null lets startNetSpeedUpdates start a new ticker later.
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
