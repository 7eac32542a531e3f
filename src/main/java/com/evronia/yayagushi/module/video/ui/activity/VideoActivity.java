/*
 * Runs the video screen for one resource, which plays its chapters, limits previews, asks for
 * payment and falls back to downloaded files. initVideoData asks the presenter for the chapter
 * list. showVideoInfo stores that list and the resource detail and then asks for the current
 * chapter's detail. showChapterDetail then either starts playback, stops it, shows an error or
 * plays a local file. Player callbacks and EventBus events (login, payment, VIP purchase, refresh,
 * playback errors) all return through reloadChapterDetail(256), which rebuilds playback state. The
 * inherited fields mChapterList, mCurrentChapterIndex, mCurrentChapter, mChapterDetail and
 * mSeekPosition are shared by every path, and mChapterList is only filled once showVideoInfo has
 * run.
 */
package com.evronia.yayagushi.module.video.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.event.BuyVipEvent;
import com.evronia.yayagushi.event.DownloadPreImageEvent;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.event.VideoTimingEvent;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.model.video.VideoInfo;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.module.video.mvp.contract.VideoContract;
import com.evronia.yayagushi.module.video.mvp.model.VideoModel;
import com.evronia.yayagushi.module.video.mvp.presenter.VideoPresenter;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.DownloadUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends BaseVideoActivity
        implements VideoContract.View {

    @Override
    protected void initVideoData() {
        mPresenter.loadVideo(true, 273, mResourceId, sortType, 1, 200);
    }

    @Override
    protected VideoPresenter createPresenter() {
        return new VideoPresenter(new VideoModel(), this);
    }

    @Override
    protected String getPageTitle() {
        return "视频播放页";
    }

    /**
     * Runs only while free play is not allowed. freeSeconds is scaled into the millisecond
     * duration to place the secondary progress mark. For example, 30 free seconds in a 120000 ms
     * video gives 0.25, so the mark is set at 25 + 4 = 29. When free play is allowed, the preview
     * overlay is hidden instead.
     */
    @Override
    public void updateFreeProgress(int resourceId, int chapterId, int currentPosition, int duration) {
        if (!canPlayFree()) {
            int freeSecondIsZero = mChapterDetail.freeSeconds;
            // Converts the player position from milliseconds to whole seconds so it matches
            // freeSeconds, e.g. 45400 ms rounds to 45.
            int curPosition = Math.round(currentPosition / 1000f);
            float freeSecondIsZero2 = freeSecondIsZero * 1000f / duration;
            mPlayerView.setSecondProgress((int) (freeSecondIsZero2 * 100 + 4));
            updatePrePointLocation(freeSecondIsZero, duration, curPosition);
            checkPlayFinished(freeSecondIsZero, curPosition);
        } else {
            hidePreview();
        }
    }

    /**
     * A non-null detail means the request succeeded, and errorCode is ignored. The retry counter
     * used by playError is cleared first, so every successful load restarts the three-try budget.
     */
    @Override
    public void showChapterDetail(ChapterDetailItem chapterDetail, int errorCode) {
        resetRetryCount();
        if (null != chapterDetail) {
            mChapterDetail = chapterDetail;
            applyChapterPrice(mCurrentChapterIndex);
            syncBuyType();
            scrollToChapter(mRvListTab, mCurrentChapterIndex);
            showControls();
            //如果主播设置的有试听位置，并且试听位置大于0，则向播放器传递这个值
            if (!chapterDetail.freeSecondIsZero() && !isFreeStrategy()) {
                mPlayerView.setIsPreVideo();
                if (mPlayerView.isIfCurrentIsFullscreen()) {
                    //如果当前是全屏，显示桌面的试听须知
                    showPreview();
                }
            }
            // Playback starts only when checkPlayAllowed() returns false. When it returns true,
            // playback is stopped if the player is fullscreen.
            if (!checkPlayAllowed()) {
                checkStoragePermissionAndPlay();
            } else {
                stopPlaybackIfFullscreen();
            }
        } else {
            //当接口请求异常的时候，要先验证当前是否有下载好的文件，如果有，并且不是因为VIP过期问题导致的接口异常，
            // 那么就播放本地文件，否则给予对应的提示
            if (isDownloadedFileExists() && errorCode != 11013) {
                if (mResourceDetailSet != null) {
                    // When the resource's strategy has flag one, the local file is played only for
                    // a VIP account. Otherwise the code shows the same 11013 error that the outer
                    // check excludes.
                    if (ResStrategyHelper.hasFlagOne(mResourceDetailSet.getResourceDetail().strategy)) {
                        //VIP无效，提示VIP失效
                        if (!AccountHelper.isVip()) {
                            showErrorForCode(11013);
                            stopPlaybackIfFullscreen();
                        } else {
                            scrollToChapter(mRvListTab, mCurrentChapterIndex);
                            checkStoragePermissionAndPlay();
                        }
                    } else {
                        scrollToChapter(mRvListTab, mCurrentChapterIndex);
                        checkStoragePermissionAndPlay();
                    }
                } else {
                    scrollToChapter(mRvListTab, mCurrentChapterIndex);
                    checkStoragePermissionAndPlay();
                }
            } else {
                showErrorForCode(errorCode);
                stopPlaybackIfFullscreen();
            }
        }
    }

    @Override
    protected void onChapterClick(ChapterItem item, int index) {
        // The seek position is zeroed so that the new chapter starts from the beginning, unlike
        // the retry path in playError, which keeps the current position.
        mSeekPosition = 0;
        mCurrentChapterIndex = index;
        mCurrentChapter = item;

        mChapterAdapter.setSelectedPosition(mCurrentChapterIndex);

        hidePreview();

        scrollToChapter(mRvListTab, mCurrentChapterIndex);
        //切换章节的时候，如果当前正在播放，则停止播放
        mPlayerView.resetStateSafe();
        // Uses mChapterList, so this assumes showVideoInfo has already filled it.
        mPlayerView.setIsLastChapter(mCurrentChapterIndex == mChapterList.size() - 1);
        GSYVideoManager.b();
        loadChapterDetailWithPrice(273);
    }

    /**
     * Stores the fetched chapter list and resource detail, picks the chapter at
     * mCurrentChapterIndex and then requests that chapter's detail with the same argument that
     * onChapterClick uses. The chapter index must be valid for the new list, or get() throws.
     */
    @Override
    public void showVideoInfo(VideoInfo videoInfo) {
        locateCurrentChapter();
        scrollToChapter(mRvListTab, mCurrentChapterIndex);

        mChapterList = videoInfo.mChapterItemList;
        mResourceDetailSet = videoInfo.mResourceDetailSet;
        mCurrentChapter = mChapterList.get(mCurrentChapterIndex);
        mPlayerView.setIsLastChapter(mCurrentChapterIndex == mChapterList.size() - 1);//判断是不是最后一章

        updateAnnouncerInfo();

        setChapters(mChapterList);
        showDownloadDialog();
        loadChapterDetailWithPrice(273);
    }

    /**
     * Clearing pref_video_traffic_continue means that later trafficPlayVideo calls skip the
     * traffic warning and its pause.
     */
    @Override
    public void continuePlay() {
        PreferencesUtil.getInstance(this).saveFlag("pref_video_traffic_continue", false);
        mPlayerView.resetStateSafe();
        mPlayerView.setPlayBtnImage(true);
        checkStoragePermissionAndPlay();

    }

    /**
     * On Android M and later, preview frames are cached only when both storage permissions are
     * already granted, and nothing happens otherwise. Earlier versions grant these permissions at
     * install time, so the frames are cached without a check.
     */
    @Override
    public void downloadPreImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                cacheVideoPreview();
            }
        } else {
            cacheVideoPreview();
        }
    }

    @Override
    public View getStateContainerView() {
        return findViewById(R.id.fl_container);
    }

    /**
     * A VIP purchase, a payment, a login and the refresh button all reset the player and reload
     * the chapter detail the same way, so access is checked again against the new account state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipEvent(BuyVipEvent event) {
        mPlayerView.resetStateSafe();
        reloadChapterDetail(256);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.iv_back == vId) {
            finishActivity();
        } else if (R.id.iv_more == vId) {
            showMoreDialog();
        } else if (R.id.iv_video_home == vId) {
            jumpToAuthor();
        }
    }

    /**
     * The rapid-click guard stops a second lock dialog from opening. Unlocking hides the lock
     * button, turns fullscreen gestures back on and clears the child-lock flag.
     */
    @Override
    public void onClickChildLock() {
        if (!Utils.isRapidClick()) {
            SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                @Override
                public void onUnLockSuccess() {
                    // 解锁成功后，隐藏儿童锁按钮
                    mPlayerView.setChildLockVisible(View.INVISIBLE);
                    // 解锁成功后重置全屏锁状态,全屏状态下设置手势控制生效
                    mPlayerView.setIsTouchWigetFull(true);
                    mPlayerView.setChildLock(false);

                }
            }).show(getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
        }
    }

    /**
     * isFullScreen describes the current state, so true means exit. While the child lock is on,
     * the exit is refused and an animation is shown instead.
     */
    @Override
    public void onClickFullOrSmall(boolean isFullScreen) {
        //退出全屏
        if (isFullScreen) {
            //如果当前有儿童锁，提示先解锁
            if (!mPlayerView.isChildLock()) {
                exitFullscreen();
            } else {
                mPlayerView.showChildLockAnim();
            }
        } else {
            enterFullscreen();
        }
    }

    @Override
    public void onClickRefresh() {
        mPlayerView.resetStateSafe();
        reloadChapterDetail(256);
    }

    @Override
    protected void onDestroy() {
        // Play time is recorded before super.onDestroy(), while the player and statistics fields
        // are still set.
        recordPlayDuration();
        super.onDestroy();
        stopProgressRecording();
        unregisterPlayerReceiver();
        GSYVideoManager.b();
        GSYVideoManager.a().b(this);
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.cancel();
        }
        // Cancels any pending sleep timer started by scheduleSleepStop, so it cannot fire after
        // the activity is gone.
        if (mSleepTimerDisposable != null) {
            mSleepTimerDisposable.dispose();
        }
    }

    /**
     * Items with no chapter or with an empty preview path are skipped. Every other item has its
     * preview cached under its chapter id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadPreImageEvent(DownloadPreImageEvent event) {
        List<ResourceChapterItem> resourceChapterItems = event.items;
        for (ResourceChapterItem resourceChapterItem : resourceChapterItems) {
            ChapterItem chapterItem = resourceChapterItem.chapterItem;
            if (chapterItem != null) {
                String previewPath = chapterItem.videoPreviewPath;
                if (!TextUtils.isEmpty(previewPath)) {
                    cacheVideo(previewPath, chapterItem.id);
                }
            }
        }
    }

    /**
     * Closes any open VIP dialog from showVipDialog and hides the preview point before reloading
     * with the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
        /**更新播放界面的相关资源**/
        mPlayerView.showPrePoint(View.GONE);
        mPlayerView.resetStateSafe();
        reloadChapterDetail(256);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            if (mPlayerView.isPlaying()) {
                mPlayerView.onVideoPause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResultEvent(PaymentSucceedEvent event) {
        mPlayerView.resetStateSafe();
        reloadChapterDetail(256);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onVideoResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoTimingEvent(VideoTimingEvent event) {

        TimeModel timeModel = event.timeModel;
        if (timeModel.isTimeModel()) {
            // The timer value is in seconds. Multiplying by the long 1000L keeps the millisecond
            // result from overflowing int.
            long timeMillions = timeModel.time * 1000L;

            scheduleSleepStop(timeModel, timeMillions);

        } else if (timeModel.isSectionModel()) {
            // In section mode, the TimeModel goes to the player unchanged.
            mPlayerView.setTimingEpisodes(timeModel);
        }
    }

    @Override
    public void playCompletionExitFull() {
        closeChildLock();
        exitFullscreen();
    }

    @Override
    public void playError(int code) {
        stopPlaybackIfFullscreen();
        if (code == -100001) { //无网络
            mPlayerView.showErrorUi("video_net_error", mCurrentChapter, 0);
        } else {
            //播放失败
            mSeekPosition = getPlaySeekPosition();
            // Failures other than the no-network code are retried by reloading. With counts 0, 1
            // and 2 the detail is reloaded, and at 3 the counter is reset and the error UI is
            // shown.
            if (getRetryCount() < 3) {
                reloadChapterDetail(256);
                incrementRetryCount();
            } else {
                resetRetryCount();
                mPlayerView.showErrorUi("video_error", mCurrentChapter, code);
            }
        }
    }

    @Override
    public void playLoopVideo() {
        checkStoragePermissionAndPlay();
    }

    /**
     * Play time is recorded before the chapter changes. In download mode the next chapter is
     * chosen among downloaded chapters, and otherwise the index simply advances.
     */
    @Override
    public void playNextVideo() {
        recordPlayDuration();
        if (fromDownload) {
            selectNextDownloadChapter();
        } else {
            mCurrentChapterIndex++;
        }
        playCurrentChapter();
    }

    /**
     * Starting playback starts progress recording. Pausing or stopping ends it and records the
     * elapsed duration.
     */
    @Override
    public void playStatisticsAndCheckTraffic(boolean isPlaying) {
        if (isPlaying) {
            startProgressRecording();
        } else {
            stopProgressRecording();
            recordPlayDuration();
        }
    }

    @Override
    public void resetAlphaStartStatus() {
        mAlreadyStartAlphaAnimation = false;
    }

    @Override
    public void resetStatisticsStartTime() {
        mPlayStartTime = System.currentTimeMillis();
    }

    /**
     * The whole-resource payment dialog is built from the price row stored under mResourceId. With
     * no row, nothing is shown, and an already showing dlg_payment dialog is not stacked.
     */
    @Override
    public void showPayDialog() {
        /////使用购买窗口//////
        BaseAppData database = BaseAppData.getInstance(Cocos2dxHelper.getActivity());
        //1.获取数据
        EntityPriceTable pay = database.getEntityPriceDao().findById(mResourceId);
        if (pay != null) {
            if (DialogFragmentManager.isDialogShowing(getSupportFragmentManager(), "dlg_payment")) {
                return;
            } else {
                // Uses an empty name when the resource detail is null.
                PaymentDialogFactory.createWholeDialog(
                        mResourceId, mResourceDetailSet.getResourceDetail() != null ? mResourceDetailSet.getResourceDetail().name : ""
                        , DataConvertHelper.toPriceInfo(pay), 2)
                        .show(getSupportFragmentManager(), "dlg_payment");
            }

        }
    }

    /**
     * Scrubbing previews come from a local image strip of frames 90 px tall. Without read
     * permission, the preview card is hidden and no work is started.
     */
    @Override
    public void showPreImage(final ImageView previewImage, final CardView mCardView, final int currentPosition, final int totalTime) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Decoding and cropping run in the emitter. The cropped frame is applied on
            // AndroidSchedulers.mainThread(); an error while cutting hides the preview card.
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    String localPreview = DownloadUtil.getInstance().getDownloadPath(mResourceId, mCurrentChapter.id);
                    if (FileUtil.exists(new File(localPreview))) {
                        Bitmap baseBitmap = BitmapFactory.decodeFile(localPreview);
                        int baseBitmapWidth = baseBitmap.getWidth();
                        int baseBitmapHeight = baseBitmap.getHeight();
                        float everyImageHeight = 90;

                        // Example: a 900 px strip gives 10 frames. At 30000 of 120000 ms the
                        // percentage is 25, and 10 * 25 / 100F = 2.5 truncates to frame index 2.
                        int picNumber = (int) (baseBitmapHeight / everyImageHeight);
                        int currentPositionPercentage = currentPosition * 100 / totalTime;
                        int currentPreviewIndex = (int) (picNumber * currentPositionPercentage / 100F);
                        LogUtil.log(Log.DEBUG, "zhangsan.showPreImage", currentPositionPercentage + "--" + currentPreviewIndex);

                        // The slice starts one frame before the index, so index 2 starts at row
                        // 90. Index 0 would give -90, which is clamped to 0.
                        int startHeight = (currentPreviewIndex - 1) * 90;
                        if (startHeight < 0) {
                            startHeight = 0;
                        }
                        // If the 90 px slice runs past the strip's bottom, or a zero totalTime or
                        // a failed decode throws earlier, the error consumer hides the card.
                        Bitmap cutBitmap = Bitmap.createBitmap(baseBitmap, 0, startHeight, baseBitmapWidth, 90);
                        emitter.onNext(cutBitmap);
                    } else {
                        // The emitter runs on an io thread, so hiding the card has to go through
                        // the UI thread. No bitmap is emitted on this path.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCardView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            if (null != bitmap) {
                                mCardView.setVisibility(View.VISIBLE);
                                previewImage.setImageBitmap(bitmap);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Any exception from decoding, dividing or cropping ends up here and hides
                        // the preview card.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            mCardView.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            mCardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One VIP dialog is created lazily and reused. It is shown only when it is not already added
     * and its dialog is not showing, so repeated calls never stack copies.
     */
    @Override
    public void showVipDialog() {
        if (null == dialogFragment) {
            dialogFragment = PaymentDialogFactory.createVipDialog(mResourceId,
                    mResourceDetailSet.getResourceDetail() != null ? mResourceDetailSet.getResourceDetail().name : "", 2);
        }
        //防止叠层弹窗
        if (dialogFragment.getDialog() != null) {
            if (!dialogFragment.getDialog().isShowing()) {
                if (!dialogFragment.isAdded()) {
                    dialogFragment.show(getSupportFragmentManager(), "dlg_payment");
                }
            }
        } else {
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(getSupportFragmentManager(), "dlg_payment");
            }
        }
    }

    /**
     * Outside download mode, the checks follow the stored preferences. If mobile-data tips are on
     * and this is the first tip, playback pauses and the Wi-Fi dialog opens. On later tips,
     * playback pauses and shows a traffic error until continuePlay clears the flag. If the tips
     * are off, playback pauses and the password reset dialog opens.
     */
    @Override
    public void trafficPlayVideo() {
        if (!isDownloadMode()) {
            boolean mobilePlayTips = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("user_no_wifi_play", true);
            boolean isPlayWifiTipsFirst = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("player_wifi_tips_first", true);
            if (mobilePlayTips) {
                if (isPlayWifiTipsFirst) {
                    pausePlayback();
                    //第一次弹出播放提示框
                    showWifiDialog();
                } else {
                    //弹出继续使用流量提示
                    if (PreferencesUtil.getInstance(VideoActivity.this).getBooleanOrDefault("pref_video_traffic_continue", true)) {
                        pausePlayback();
                        mPlayerView.showErrorUi("video_traffic_error", mCurrentChapter, 0);

                    }
                }
            } else {
                pausePlayback();
                //弹出自动播放密码开关提示框
                showResetPasswordDialog();
            }
        }
    }

    /**
     * Only records play duration here.
     */
    @Override
    public void uploadPlayAndDown() {
        recordPlayDuration();
    }
}
