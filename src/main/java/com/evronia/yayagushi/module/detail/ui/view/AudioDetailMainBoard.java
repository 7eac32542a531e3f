/*
 * Drives the audio detail board: play/pause, previous/next, a seek bar with time labels, a
 * rotating cover with a swinging pointer, and a price badge with a free-time countdown. Live state
 * comes from the shared PlayerController when its current item is a chapter of this resource.
 * Otherwise progress is taken from the saved listen record or from a chapter passed to
 * onChapterLoaded. refreshPlayState is the hub: it refreshes buttons, animations and progress,
 * then posts progressRunnable, which calls it again about once a second while loading or playing.
 * Host decisions go through OnAudioDetailMainBoardListener.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.lib.common.utils.DateUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.event.AudioRecommentEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.FontTypefaceUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.AudioLabelBackgroundView;
import com.evronia.yayagushi.view.CircleImageView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AudioDetailMainBoard extends BaseMainBoard {
    /**
     * Becomes true on the first startPlayback call. Until then, previous/next clicks go through
     * tryPlay instead of skipping directly on the player.
     */
    private boolean playbackStarted;

    private View rootView;
    private CircleImageView coverView;
    private FontTextView priceText;
    private TextView playTimeText, totalTimeText;
    private ImageView playButton, loadingView, preButton, nextButton;
    private FontTextView progressText;
    private FontTextView freeTimeText;
    private ObjectAnimator coverAnimator;
    private SimpleDraweeView tempCoverView;
    private SeekBar progressBar;
    private PlayerController playerController;
    /**
     * True while the user drags the seek bar. updateProgress skips its work during that time.
     */
    private boolean trackingTouch;
    private OnAudioDetailMainBoardListener listener;
    private Animation loadingAnimation;
    private FontTextView nameText;
    private Group freeTimeGroup;
    private AudioLabelBackgroundView priceBackground;
    /**
     * Last cover angle reported by the running animator, so a restarted rotation continues from
     * where it stopped.
     */
    private float rotationAngle;
    /**
     * Copy of the cover made in setCover. release recycles it.
     */
    private Bitmap coverBitmap;
    private View pointerView;
    private ObjectAnimator pointerAnimator;
    /**
     * True while the pointer sits at its swung-in playing angle. It keeps start and reset from
     * replaying the same swing.
     */
    private boolean rotatingPointer;
    /**
     * Together with pendingChapter, this lets chapter times be applied whichever comes first: the
     * missing listen record or the chapter passed to onChapterLoaded.
     */
    private boolean waitingForChapter;
    private ResourceChapterItem pendingChapter;

    public AudioDetailMainBoard(Context context) {
        this(context, null);
    }

    public AudioDetailMainBoard(Context context, @Nullable AttributeSet attrs) {
        // The two-argument constructor passes -1 as defStyleAttr. Every constructor ends up
        // inflating the layout and binding listeners.
        this(context, attrs, -1);
    }

    public AudioDetailMainBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views must be found before bindListeners attaches handlers to them, hence this order.
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        coverView = rootView.findViewById(R.id.cover_iv);
        priceText = rootView.findViewById(R.id.price_tv);
        priceBackground = rootView.findViewById(R.id.price_bg);
        playButton = rootView.findViewById(R.id.play_iv);
        loadingView = rootView.findViewById(R.id.iv_play_loading);
        playTimeText = rootView.findViewById(R.id.tv_play_time);
        totalTimeText = rootView.findViewById(R.id.tv_total_time);
        progressText = rootView.findViewById(R.id.ftv_progress);
        freeTimeText = rootView.findViewById(R.id.free_time_tv);
        freeTimeGroup = rootView.findViewById(R.id.group_free_time);
        pointerView = rootView.findViewById(R.id.view_pointer);
        tempCoverView = rootView.findViewById(R.id.temp_cover_iv);
        nameText = rootView.findViewById(R.id.name_tv);

        // Darkens the cover with a translucent black filter.
        coverView.setColorFilter(Color.parseColor("#33000000"));

        initLoadingAndButtons();
        setPointerPivot();
    }

    private void setPointerPivot() {
        // Posted so it runs after layout, when the width and height are real. Read earlier, they
        // would be zero.
        pointerView.post(new Runnable() {
            @Override
            public void run() {
                // Rotation pivot at 63.4% of the width and 14.5% of the height of the pointer
                // view.
                pointerView.setPivotX(pointerView.getWidth() * 0.634f);
                pointerView.setPivotY(pointerView.getHeight() * 0.145f);
            }
        });
    }

    private int getLayoutId() {
        // The full-screen setting chooses between two layouts. Both must contain every view id
        // looked up here.
        return Cfg.isFullScreen
                ? R.layout.detail_lat_entity_audio_info_by_height
                : R.layout.detail_lat_entity_audio_info;
    }

    private void initLoadingAndButtons() {
        loadingAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.player_loading_anim);
        progressBar = rootView.findViewById(R.id.progressSeekBar);
        preButton = rootView.findViewById(R.id.pre_iv);
        nextButton = rootView.findViewById(R.id.next_iv);
    }

    private void bindListeners() {
        preButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        // The play and price labels use the aspect-wrapped listeners, so a click sound can run
        // around their actions.
        playButton.setOnClickListener(new AudioDetailMainBoard$PlayClickListener(this));
        priceText.setOnClickListener(new AudioDetailMainBoard$PriceClickListener(this));
    }

    /**
     * 开始播放
     *
     * @param playType PLAY_NEXT 播放下一个，PLAY_PRE 播放上一个，PLAY_CURRENT 播放当前
     */
    private void startPlayback(@PlayType final int playType) {
        // Set before the rapid-click check, so even a rejected rapid click counts as playback
        // started.
        playbackStarted = true;
        if (Utils.isRapidClick()) {
            return;
        }
        // Worked case: the current item is a chapter of this resource and downloaded, so playback
        // waits for storage permission; if it is not downloaded, play/pause toggles directly. When
        // the player has no item, or the item belongs to another resource, the host chooses what
        // to play.
        if (null != playerController && playerController.getCurrentItem() != null) {
            Object musicItemData = playerController.getCurrentItem().getData();
            // Data that is not a chapter makes the click do nothing.
            if (!(musicItemData instanceof ResourceChapterItem)) return;
            final ResourceChapterItem chapterItem = (ResourceChapterItem) musicItemData;
            if (chapterItem.parentId == resourceId) {
                if (isChapterDownloaded(chapterItem)) {
                    checkPermissionThenPlay();
                } else {
                    playerController.togglePlayPause();
                }
            } else {
                if (listener != null) {
                    listener.onPlayRequested(playType);
                }
            }
        } else {
            if (listener != null) {
                listener.onPlayRequested(playType);
            }
        }
    }

    private void applyChapterTime(ResourceChapterItem item) {
        if (item == null) {
            return;
        }
        // 1000 is the per-mille scale shared by the seek bar code. The bar stays disabled until
        // live playback enables it.
        progressBar.setMax(1000);
        progressBar.setEnabled(false);
        long playTime = item.chapterItem.playTime;
        // The position is fixed at zero, so the bar and the elapsed label show the start of the
        // chapter and the total label shows its length.
        long progressPosition = 0;
        progressBar.setProgress((int) (1.0f * progressPosition / playTime * 1000));
        playTimeText.setText(DateUtil.formatTime(progressPosition, "mm:ss"));
        totalTimeText.setText(DateUtil.formatTime(playTime, "mm:ss"));
    }

    private void showPriceBackground(@ColorInt int color) {
        priceBackground.setVisibility(VISIBLE);
        priceText.setVisibility(VISIBLE);
        priceBackground.setPaintColor(color);
    }

    /**
     * Shared by the previous and next buttons. Before playback has started, or while there is no
     * player, they request playback in that direction through tryPlay instead of skipping.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pre_iv) {
                // A selected previous button means setPreEnabled(false), which is read as being at
                // the first chapter.
                if (preButton.isSelected()) {
                    ToastUtil.showText("已到第一集啦");
                } else if (playerController != null && playbackStarted) {
                    handlePreClick();
                } else {
                    tryPlay(PLAY_PRE);
                }
            } else {
                if (playerController != null && playbackStarted) {
                    handleNextClick();
                } else {
                    tryPlay(PLAY_NEXT);
                }
            }
        }

        private void handlePreClick() {
            if (preButton.isSelected()) {
                ToastUtil.showText("已到第一集啦");
            } else {
                // The host can veto the skip by returning true from interceptAction.
                if (listener != null && listener.interceptAction()) {
                    return;
                }
                playerController.skipToPrevious();
            }
        }

        private void handleNextClick() {
            // On the last chapter, next only does something once playback has ended: it posts a
            // recommendation event for this resource, using 0 when there is no detail.
            if (nextButton.isSelected()) {
                if (playerController.isEnded()) {
                    EventBus.getDefault().post(new AudioRecommentEvent(resourceDetail != null ? resourceDetail.id : 0));
                }
            } else {
                if (listener != null && listener.interceptAction()) {
                    return;
                }
                playerController.skipToNext(false);
            }
        }
    };

    private void checkPermissionThenPlay() {
        // getContext() must be an Activity, or the cast fails. Play/pause toggles only after
        // READ_EXTERNAL_STORAGE is granted; otherwise a not-granted message is shown.
        PermissionsUtil.getInstance().request((Activity) getContext(), new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    playerController.togglePlayPause();
                } else {
                    ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
                }
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        private Disposable trackingDisposable;
        // -1 means no drag movement is waiting to be applied.
        long pendingSeekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && playerController != null) {
                LogUtil.log(Log.DEBUG, "devuser.onProgressChanged", progress + "-->" + playerController.getDuration());
                // Here getDuration() is the full length in ms. For example,
                // progress 500 of 200000 ms gives a seek to 100000 ms, and the label shows
                // round(100000 / 1000) = 100 s.
                pendingSeekPosition = (long) ((1.0f * progress / 1000) * playerController.getDuration());
                playTimeText.setText(DateUtil.formatTime(Math.round(progress / 1000.0f * playerController.getDuration() / 1000.0), "mm:ss"));
                // The overlay text is rebuilt from both labels, so it follows the finger during
                // the drag.
                progressText.setText(getResources()
                        .getString(R.string.detail_main_board_audio_progress, playTimeText.getText().toString(), totalTimeText.getText().toString()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            AudioDetailMainBoard.this.trackingTouch = true;
            // The progress overlay appears only after 200 ms of holding, so a quick tap on the bar
            // never shows it or notifies the host.
            trackingDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            progressText.setVisibility(View.VISIBLE);
                            progressText.setText(getResources()
                                    .getString(R.string.detail_main_board_audio_progress, playTimeText.getText().toString(), totalTimeText.getText().toString()));
                            if (listener != null) {
                                listener.onTrackingChanged(trackingTouch);
                            }
                        }
                    });
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AudioDetailMainBoard.this.trackingTouch = false;
            // If the 200 ms timer has not fired yet, cancelling it is enough, because the overlay
            // was never shown. Otherwise the overlay is hidden and the host is told that tracking
            // ended.
            if (trackingDisposable != null && !trackingDisposable.isDisposed()) {
                trackingDisposable.dispose();
            } else {
                progressText.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onTrackingChanged(trackingTouch);
                }
            }
            // The seek is sent once, on release, then the value is cleared so a later tap without
            // movement does not seek again.
            if (pendingSeekPosition != -1 && playerController != null) {
                playerController.setProgress(pendingSeekPosition);
                pendingSeekPosition = -1;
            }
        }
    };

    @Override
    protected void refreshFreeTime() {
        // Remaining free time in whole seconds. Example: 3700 s is at least 3600 and below 86400,
        // so the hour text shows 3700/60/60 = 1.
        long freeTime = (resourceDetail.freeEndTime - System.currentTimeMillis()) / 1000;
        if (freeTime > 0) {
            freeTimeGroup.setVisibility(VISIBLE);

            if (freeTime < 60) {
                freeTimeText.setText(priceText.getResources()
                        .getString(R.string.detail_main_board_free_time_second, freeTime));
            } else if (freeTime < 60 * 60) {
                freeTimeText.setText(priceText.getResources()
                        .getString(R.string.detail_main_board_free_time_minute, freeTime / 60));
            } else if (freeTime < 60 * 60 * 24) {
                freeTimeText.setText(priceText.getResources()
                        .getString(R.string.detail_main_board_free_time_hour, freeTime / 60 / 60));
            } else {
                freeTimeText.setText(priceText.getResources()
                        .getString(R.string.detail_main_board_free_time_day, freeTime / 60 / 60 / 24));
            }
        } else {
            // When the free window is over, the badge is rebuilt from the current price info
            // instead of showing a countdown.
            setPrice(priceInfo);
        }
    }

    @PlayType
    static final int PLAY_CURRENT = 0;

    @PlayType
    static final int PLAY_PRE = -1;

    @PlayType
    static final int PLAY_NEXT = 1;

    /**
     * Source-only lint check limiting PlayType values to current (0), previous (-1) and next (1).
     */
    @IntDef({PLAY_CURRENT, PLAY_PRE, PLAY_NEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {
    }

    /**
     * Entry point for the play button and for previous/next before playback starts. getContext()
     * must be a FragmentActivity. The all-area restriction is checked first, so a resource failing
     * both checks shows that message. Playback starts only when neither check applies.
     */
    public void tryPlay(@PlayType final int playType) {
        if (resourceDetail.allAreaCanNotPlay()) {
            new CustomDialogFragment.Builder()
                    .setDlgContent(getContext().getString(R.string.copyright_restriction_tips_all))
                    .showTitle(false)
                    .showCloseBtn(false)
                    .showBtnLayout(false)
                    .showTitleImage(false)
                    .setNavHeight(ConvertUtils.dimenToPx(MainApplication.getInstance(), R.dimen.dimen_60))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getInstance(), R.dimen.dimen_141))
                    .build()
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dialog_custom");
        } else if (resourceDetail.someAreaCannotPlay()) {
            new CustomDialogFragment.Builder()
                    .setDlgContent(getContext().getString(R.string.copyright_restriction_tips))
                    .showTitle(false)
                    .showCloseBtn(false)
                    .showBtnLayout(false)
                    .showTitleImage(false)
                    .setNavHeight(ConvertUtils.dimenToPx(MainApplication.getInstance(), R.dimen.dimen_60))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getInstance(), R.dimen.dimen_141))
                    .build()
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dialog_custom");
        } else {
            startPlayback(playType);
        }
    }

    /**
     * If loadListenRecordProgress found no record and is waiting, the chapter's times are applied
     * now; a null chapter or chapter payload only clears the wait. Otherwise the chapter is kept
     * for the next call of that method.
     */
    public void onChapterLoaded(ResourceChapterItem item) {
        if (waitingForChapter) {
            waitingForChapter = false;
            if (item == null || item.chapterItem == null) {
                return;
            }
            applyChapterTime(item);
        } else {
            pendingChapter = item;
        }
    }

    @Override
    public void bindResource(ResourceDetailSet resourceDetailSet) {
        super.bindResource(resourceDetailSet);
        // The controller comes from the shared MediaPlayerUtils instance, replacing any set
        // through setPlayController, before the first refresh.
        playerController = MediaPlayerUtils.getInstance().getPlayerController();
        refreshPlayState();
        setNameVisibility(View.VISIBLE);
    }

    /**
     * Data that is not a ResourceChapterItem counts as another resource. Only a chapter of this
     * resource drives live progress and the once-a-second refresh loop.
     */
    public void refreshPlayState() {
        if (null != playerController && playerController.getCurrentItem() != null) {
            Object itemData = playerController.getCurrentItem().getData();
            if (itemData instanceof ResourceChapterItem && ((ResourceChapterItem) itemData).parentId == resourceId) {
                updatePlayState();
                updateProgress();
                // Scheduling comes after the update, so each tick refreshes first and then books
                // the next tick.
                scheduleProgressUpdate();
            } else {
                loadListenRecordProgress();
            }
        } else {
            loadListenRecordProgress();
        }
    }

    private void hidePriceAndGroup() {
        priceBackground.setVisibility(INVISIBLE);
        priceText.setVisibility(INVISIBLE);
        freeTimeGroup.setVisibility(GONE);
    }

    public void setNameVisibility(int visibility) {
        if (null != resourceDetail) {
            nameText.setVisibility(visibility);
            nameText.setText(resourceDetail.name);
        }
    }

    private void loadListenRecordProgress() {
        // A saved record for this resource gives the bar its last chapter position and length.
        // Without one, the chapter from onChapterLoaded is used if it has already arrived;
        // otherwise the board waits for it.
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(resourceId);
        if (listenRecord != null) {
            progressBar.setMax(1000);
            progressBar.setEnabled(false);
            long chapterTotalTime = listenRecord.chapterPlayTime;
            long chapterPosition = listenRecord.chapterPosition;
            progressBar.setProgress((int) (1.0f * chapterPosition / chapterTotalTime * 1000));
            playTimeText.setText(DateUtil.formatTime(chapterPosition, "mm:ss"));
            totalTimeText.setText(DateUtil.formatTime(chapterTotalTime, "mm:ss"));
        } else {
            if (pendingChapter == null) {
                waitingForChapter = true;
            } else {
                applyChapterTime(pendingChapter);
                pendingChapter = null;
            }
        }
        // Reached on every call: with no live chapter of this resource, the previous button is
        // marked as being at the first chapter.
        setPreEnabled(false);
    }

    private void updatePlayState() {
        // Loading and cover animations are cleared first, so only the playing branch starts the
        // rotation again.
        loadingView.clearAnimation();
        stopCoverRotation();
        if (null != playerController) {
            // Playing swings the pointer in and spins the cover. Paused, idle and no-controller
            // states show the play icon and swing the pointer back. Loading keeps the play
            // description and shows the spinner.
            if (playerController.isPlaying()) {
                startPointerRotation();
                playButton.setContentDescription("暂停当前资源");
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.button_stop_picture_book);
                startCoverRotation();
            } else if (playerController.isPaused()) {
                resetPointerRotation();
                playButton.setContentDescription("播放当前资源");
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.button_play_picture_book);
            } else if (playerController.isLoading()) {
                resetPointerRotation();
                playButton.setContentDescription("播放当前资源");
                showLoading();
            } else {
                resetPointerRotation();
                playButton.setContentDescription("播放当前资源");
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.button_play_picture_book);
            }
        } else {
            resetPointerRotation();
            playButton.setContentDescription("播放当前资源");
            loadingView.setVisibility(View.INVISIBLE);
            playButton.setImageResource(R.drawable.button_play_picture_book);
        }
    }

    private void startPointerRotation() {
        if (!rotatingPointer) {
            // A single 500 ms swing from 0 to 20 degrees.
            pointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", 0, 20);
            pointerAnimator.setDuration(500);
            pointerAnimator.setRepeatCount(0);
            pointerAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pointerAnimator.start();
            rotatingPointer = true;
        }
    }

    private void resetPointerRotation() {
        if (rotatingPointer) {
            // The reverse swing from 20 back to 0 degrees. It runs only if the pointer was swung
            // in.
            pointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", 20, 0);
            pointerAnimator.setDuration(500);
            pointerAnimator.setRepeatCount(0);
            pointerAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pointerAnimator.start();
            rotatingPointer = false;
        }
    }

    /**
     * Skipped while the user drags, so live updates don't fight the finger. In this method
     * durationSeconds is used as the length and playedTime as the position, both in seconds.
     */
    private void updateProgress() {
        if (trackingTouch) {
            return;
        }

        if (null == playerController) {
            return;
        }

        progressBar.setEnabled(true);
        // Worked example: a duration of 200400 ms rounds to 200 s, and a position of 50000 ms
        // gives 50 s, so progress is 50 / 200 * 1000 = 250 of 1000.
        long durationSeconds = Math.round(playerController.getDuration() / 1000.0);
        long playedTime = Math.round(playerController.getCurrentPosition() / 1000.0);
        long secondaryProgress;
        try {
            // Any exception while reading the buffered position is treated as nothing buffered.
            secondaryProgress = playerController.getBufferedPosition();
        } catch (Exception e) {
            secondaryProgress = 0;
        }
        progressBar.setMax(1000);
        // An unknown or zero duration zeroes the bar and the elapsed label and leaves the total
        // label unchanged.
        if (durationSeconds > 0) {
            progressBar.setProgress((int) (1.0f * playedTime / durationSeconds * 1000));
            progressBar.setSecondaryProgress((int) (1.0f * secondaryProgress / durationSeconds));
            playTimeText.setText(DateUtil.formatTime(playedTime, "mm:ss"));
            totalTimeText.setText(DateUtil.formatTime(durationSeconds, "mm:ss"));
        } else {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            playTimeText.setText(DateUtil.formatTime(0, "mm:ss"));
        }
    }

    private void scheduleProgressUpdate() {
        if (null == playerController) return;
        // Aims each tick just after the next whole second of the position. Example: at 12345 ms
        // the delay is 655 ms. At 12900 ms it would be 100 ms, which is under 200, so it becomes
        // 1100 ms. A negative position waits a full 1000 ms. When the player is neither loading
        // nor playing, no tick is posted, which ends the loop.
        if (playerController.isLoading() || playerController.isPlaying()) {
            long nextDelay = 0;
            long correctPosition = playerController.getCurrentPosition();
            if (correctPosition >= 0) {
                nextDelay = 1000 - (correctPosition % 1000);
            } else {
                nextDelay = 1000;
            }
            if (nextDelay < 200) {
                nextDelay += 1000;
            }
            postDelayed(progressRunnable, nextDelay);
        }
    }

    /**
     * Each run calls refreshPlayState, which posts this runnable again, so the loop continues
     * while playback is active. release removes any pending run.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPlayState();
        }
    };

    public boolean isChapterDownloaded(ResourceChapterItem item) {
        // The download record is looked up by resource and chapter ids together with the current
        // user.
        final String missionId = DownloadUtils.buildDownloadId(item.parentId, item.chapterItem.id);
        final DownloadItem downloadItem = DownloadDatabaseHelper.getDownloadItem(missionId, AccountHelper.getUserId());
        if (downloadItem != null) {
            File file = DownloadUtils.getDownloadFile(downloadItem);
            // A record whose file is gone is marked deleted, and the chapter counts as not
            // downloaded.
            if (!file.exists()) {
                //文件已经删除的更新数据库状态
                DownloadDatabaseHelper.markMissionDeleted(downloadItem.getMissionId());
            } else {
                return true;
            }
        }
        return false;
    }

    public void setPlayController(PlayerController playerController) {
        this.playerController = playerController;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    public void stopLoadingAnimation() {
        loadingView.clearAnimation();
        coverView.clearAnimation();
        loadingAnimation.cancel();
    }

    public void release() {
        // Removing the pending tick first keeps refreshPlayState from running after teardown and
        // restarting the animations.
        removeCallbacks(progressRunnable);
        stopLoadingAnimation();
        stopCoverRotation();
        stopPointerAnimation();
        stopCountdown();
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
    }

    public void stopCoverRotation() {
        // Only a running animator is cancelled. rotationAngle keeps the angle it reached.
        if (coverAnimator != null && coverAnimator.isRunning()) {
            coverAnimator.cancel();
            coverView.clearAnimation();
        }
    }

    public void stopPointerAnimation() {
        if (pointerAnimator != null && pointerAnimator.isRunning()) {
            pointerAnimator.cancel();
            pointerView.clearAnimation();
        }
    }

    public void startCoverRotation() {
        stopCoverRotation();

        // One full turn every 24 s, repeated forever at constant speed, starting from the saved
        // angle.
        coverAnimator = ObjectAnimator.ofFloat(coverView, "rotation", rotationAngle, rotationAngle + 360);
        coverAnimator.setDuration(24 * 1000);
        coverAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() != null) {
                    rotationAngle = (Float) animation.getAnimatedValue();
                }
            }
        });
        coverAnimator.start();
    }

    @Override
    public void setCover(String url) {
        // The image is loaded into the temporary cover view. The postprocessor then passes the
        // decoded bitmap to the UI thread, waits 1 s, and builds a copy for the rotating cover.
        // The copy is scaled to a square of the cover's width only when the view has been measured
        // and is narrower than the bitmap. Once it is set, the temporary view is hidden. This only
        // happens when the context is an Activity.
        final BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public void process(final Bitmap bitmap) {
                super.process(bitmap);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        int measuredWidth = coverView.getMeasuredWidth();
                                        if (measuredWidth < bitmap.getWidth() && measuredWidth > 0) {
                                            coverBitmap = Bitmap.createScaledBitmap(bitmap,
                                                    measuredWidth, measuredWidth, true);
                                        } else {
                                            coverBitmap = Bitmap.createBitmap(bitmap);
                                        }
                                        if (coverBitmap != null) {
                                            coverView.setImageBitmap(coverBitmap);
                                            tempCoverView.setVisibility(INVISIBLE);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
            }
        };

        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Utils.parseUriOrEmpty(url))
                .setPostprocessor(postprocessor)
                .build();

        final PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(tempCoverView.getController())
                        .build();

        tempCoverView.setController(controller);
    }

    public void setNextEnabled(boolean enabled) {
        // A selected button means disabled, and the click handler reads it that way.
        nextButton.setSelected(!enabled);
    }

    public void setPreEnabled(boolean enabled) {
        preButton.setSelected(!enabled);
    }

    public void setOnAudioDetailMainBoardListener(OnAudioDetailMainBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrice(PriceInfo info) {
        // Everything is hidden first, so a null info or a priceType of 0 leaves no badge. With
        // priceType 0 the strategy is still copied.
        hidePriceAndGroup();
        if (info == null) {
            return;
        }
        resourceDetail.strategy = info.strategy;
        if (info.priceType == 0) {
            return;
        }

        // Order decides the badge. A purchase of all wins. Next comes an active free window under
        // flag sixteen, which shows the countdown plus a VIP or paid label. Then a VIP label, then
        // a paid label. Each path other than the free window stops the countdown.
        if ("all".equalsIgnoreCase(info.buys)) {
            showPriceBackground(Color.parseColor("#ff36ccc3"));
            priceText.setTypeface(FontTypefaceUtil.yuanGbW7);
            priceText.setText("已购");
            stopCountdown();
        } else if (ResStrategyHelper.hasFlagSixteen(resourceDetail.strategy) && resourceDetail.freeEndTime > System.currentTimeMillis()) {
            refreshFreeTime();
            startCountdown();
            if (ResStrategyHelper.hasEitherFlag(resourceDetail.strategy)) {
                showPriceBackground(Color.parseColor("#ffddaa5f"));
                priceText.setTypeface(FontTypefaceUtil.yuanGbW9);
                priceText.setText("VIP");
            } else {
                showPriceBackground(Color.parseColor("#ff3cb1d7"));
                priceText.setTypeface(FontTypefaceUtil.yuanGbW7);
                priceText.setText("付费");
            }
        } else if (ResStrategyHelper.hasEitherFlag(resourceDetail.strategy)) {
            showPriceBackground(Color.parseColor("#ffddaa5f"));
            priceText.setTypeface(FontTypefaceUtil.yuanGbW9);
            priceText.setText("VIP");
            stopCountdown();
        } else {
            showPriceBackground(Color.parseColor("#ff3cb1d7"));
            priceText.setTypeface(FontTypefaceUtil.yuanGbW7);
            priceText.setText("付费");
            stopCountdown();
        }
    }

    /**
     * The bar is enabled only for a chapter of this resource and playState 3 or 4. Data that is
     * not a ResourceChapterItem leaves it disabled.
     */
    public void setSeekBarEnabled(int playState) {
        if (null != playerController) {
            MusicItem musicItem = playerController.getCurrentItem();
            // Without a current item there is nothing to seek in, so the bar is disabled.
            if (null == musicItem) {
                progressBar.setEnabled(false);
                return;
            }
            Object itemData = musicItem.getData();
            if (itemData instanceof ResourceChapterItem && ((ResourceChapterItem) itemData).parentId == resourceId
                    && (playState == 3 || playState == 4)) {
                progressBar.setEnabled(true);
            } else {
                progressBar.setEnabled(false);
            }
        } else {
            progressBar.setEnabled(false);
        }
    }

    public interface OnAudioDetailMainBoardListener {

        /**
         * Returning true cancels a previous or next skip that is about to run.
         */
        boolean interceptAction();

        /**
         * Called with true once a drag has lasted 200 ms, and with false on release only if that
         * earlier call was made.
         */
        void onTrackingChanged(boolean trackingTouch);

        /**
         * Asks the host to start playback when the player has no item, or its item is not a
         * chapter of this resource.
         */
        void onPlayRequested(@PlayType int playType);
    }
}
