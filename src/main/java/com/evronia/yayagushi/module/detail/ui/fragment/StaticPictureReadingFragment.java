/*
 * Runs a picture-book reader: as FlipView's FlipAdapter it fills the current, next and previous
 * page views from chapterItems and ties each settled page to playback in the hosting
 * PictureReadingActivity. After a flip, an io-thread pass picks up to five readable chapters whose
 * cached cover is missing or outdated, downloads them and shows a percentage on the current page.
 * Main-thread EventBus handlers turn flip, action, price and lock events into page turns, dialogs
 * and reloads. Flags such as titleVisible, bottomVisible, locked and lockVisible are shared state
 * copied into each page view as it is drawn. First-time readers of a non-course book get a
 * three-step guide overlay with voices played through MediaPlayAspect.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import com.danny.framesSquencce.WebpImageView;
import com.layzaudio.lib.arms.utils.DESUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.event.UpdatePictureChapterSelectEvent;
import com.evronia.yayagushi.event.UpdatePriceEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.dialog.PictureChapterDialogFragment;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbCacheUtil;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;
import com.evronia.yayagushi.view.flip.core.FlipAdapter;
import com.evronia.yayagushi.view.flip.core.FlipView;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;
import com.evronia.yayagushi.view.flip.event.FlipViewPageEvent;
import com.evronia.yayagushi.view.flip.event.LockStateEvent;
import com.evronia.yayagushi.view.flip.view.FlipPagePlayButton;
import com.evronia.yayagushi.view.flip.view.FlipPageStateView;
import com.evronia.yayagushi.view.flip.view.FlipPageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读页面
 */
public class StaticPictureReadingFragment extends BaseStaticPictureFragment
        implements PictureChapterFragment.OnItemClickCallback, FlipAdapter {
    // 引导资源
    private final int[] guideResIds = new int[]{
            R.raw.img_picture_book_slide_guide,
            R.raw.img_picture_book_scale_guide,
            R.drawable.img_picture_book_text_slide_guide};
    // 翻页和页面显示
    private FlipView flipView;
    /**
     * Set by drawCurrPage and onFlipEnd, then read by playback, chrome, word-sync and button code,
     * which mostly use it without a null check.
     */
    private FlipPageView currPageView;// 当前页面
    private FlipPagePlayButton playButton;

    private boolean pendingFlag = false;
    /**
     * These flags are the single source the page views are configured from: drawCurrPage,
     * drawNextPage and drawPrePage pass them to setConfig, so a newly drawn page matches the pages
     * already shown.
     */
    private boolean titleVisible = true;
    private boolean bottomVisible = true;
    private boolean lockVisible = false;
    /**
     * A drawn page shows its lock icon only when both locked and lockVisible are true.
     */
    private boolean locked = false;
    /**
     * Index handed to updateDetail; selectChaptersToDownload orders downloads around this chapter,
     * and onCallback falls back to it when no section matches.
     */
    private int startIndex;
    /**
     * Filled on the first cover download and reused to decrypt every later cover URL.
     */
    private String decryptKey;

    // 预加载
    private Disposable loadDisposable;
    /**
     * Progress numerator and denominator for the loading text; prepareDownloadList and
     * refreshDownloadList reset them, and the preload map step increments downloadedCount on the
     * io thread.
     */
    private int downloadedCount;
    private int totalCount;
    /**
     * Filled by prepareDownloadList with the chapters still to fetch, then handed to
     * preloadChapterCovers.
     */
    private List<ChapterItem> downloadableChapters = new ArrayList<>();

    // 新手引导
    private int guideStep;
    /**
     * Built once on the first guide step and reused by the later steps; hideGuide sets it back to
     * null.
     */
    private View guideView = null;
    private ImageView bottomDotView;
    private ImageView bottomGuideView;
    private ViewStub centerGuideStub;
    /**
     * Inflated from centerGuideStub at step 0, replayed at step 1 and hidden at step 2.
     */
    private WebpImageView guideAnimView;

    // 自动翻页
    private Runnable autoFlipTask = new Runnable() {
        // Posted by onMusicItemChanged after a chapter's audio completes; onFlipEnd and
        // onDestroyView remove it so a pending turn never fires after a manual flip or teardown.
        @Override
        public void run() {
            flipView.turnNext();
        }
    };

    /**
     * False until a page has been drawn, so auto-flip is off before the first drawCurrPage.
     */
    private boolean isAutoToNextEnabled() {
        return currPageView != null && currPageView.isEnableAutoToNext();
    }


    /**
     * The resource id travels in the arguments bundle, so it survives the fragment being recreated
     * by the system.
     */
    public static StaticPictureReadingFragment newInstance(long resId) {
        StaticPictureReadingFragment fragment = new StaticPictureReadingFragment();
        Bundle args = new Bundle();
        args.putLong(PictureReadingActivity.EXTRA_RESOURCE_ID, resId);
        fragment.setArguments(args);
        return fragment;
    }

    // 计算单次停留时长，单位为毫秒
    private long getStayDurationMs(MusicItem<?> item) {
        // The wait is stayTime minus playTime, clamped at zero, then scaled to milliseconds:
        // stayTime 8 and playTime 5 give 3000 ms; playTime 10 gives 0, so the page turns at once.
        long result = 0L;
        if (item != null) {
            // Relies on every queued MusicItem carrying a ResourceChapterItem as its data.
            ChapterItem chapterItem = ((ResourceChapterItem) item.getData()).chapterItem;
            result = chapterItem.stayTime - chapterItem.playTime;
            if (result < 0) {
                result = 0;
            }
            result *= 1000;
        }
        return result;
    }

    /* 根据章节的付费策略生成ChapterDetailItem */
    private ChapterDetailItem buildChapterDetail(ChapterItem chapterItem) {
        // Any chapter whose strategy has either pay flag is marked payType 1; the detail fetched
        // from the resource server, or an empty one when none comes back, gets the chapter's
        // lastModifyTime and payType before it is turned into a saved download record.
        if (chapterItem != null) {
            int payType = 0;
            if (ResStrategyHelper.hasEitherFlag(chapterItem.strategy)) {
                payType = 1;// 付费标识
            }
            ChapterDetailItem chapterDetail =
                    ServerFactory.getResourceServer().getChapterDetailItem(resourceId, chapterItem.id, 1, 273);
            if (chapterDetail == null) {
                chapterDetail = new ChapterDetailItem();
            }

            // 一些需要的值
            chapterDetail.lastModifyTime = chapterItem.lastModifyTime;
            chapterDetail.payType = payType;
            return chapterDetail;
        }
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the flip view and play button are looked up here; adapter, cover and click handling
        // are set in updateDetail.
        View contentView = inflater.inflate(R.layout.detail_frg_picture_reading, container, false);
        flipView = contentView.findViewById(R.id.flipview);
        playButton = contentView.findViewById(R.id.page_play_bt);
        return contentView;
    }

    private void updateLoadingProgress(int downloadedCnt, int totalCnt) {
        // The clamp keeps the text at or below 100%: 3 of 5 gives 60%, 7 of 5 gives 100%. With
        // nothing to download there is no percentage to show.
        if (totalCnt <= 0) return;
        downloadedCnt = downloadedCnt > totalCnt ? totalCnt : downloadedCnt;
        // Integer division truncates: 1 of 3 gives 33%.
        int progress = downloadedCnt * 100 / totalCnt;
        String percent = progress + "%";
        // The text is written to the page the flip view currently shows, not to currPageView.
        flipView.getCurrPageView().getPageStateView().updateProgress(percent);
    }

    /**
     * A normal page is played only for a course or once the guide has been seen, so a first-time
     * reader hears the guide voice instead; any other page state pauses playback. The button then
     * gets 3 while playing and 4 otherwise, the same codes onMusicItemChanged forwards to it.
     */
    private void updatePagePlayback(FlipPageView currPageView) {
        if (pictureActivity == null || pictureActivity.isFinishing()) {
            return;
        }

        if (currPageView.viewState == FlipPageView.VIEW_STATE_NORMAL) {
            // 课程或已看过引导时播放当前页
            if ((resourceDetail.isCurriculum == 1 ||
                    PreferencesUtil.getInstance(MainApplication.getContext()).getBoolean("pref_key_picture_guide"))) {

                // The chapter played is picked by the flip view's current index, so playback
                // follows the page on screen.
                pictureActivity.playChapterAt(flipView.getCurrIndex());
            }

        } else {
            pictureActivity.pausePlayback();
        }

        boolean isPlaying = pictureActivity.isPlaying();
        playButton.setPlayState(isPlaying ? 3 : 4);
    }

    // 预加载
    private void preloadChapterCovers(final List<ChapterItem> toDownChapters) {
        // Chain: each chapter is emitted, turned into a ChapterDetailItem, its cover downloaded,
        // and successes counted, all on an io thread; progress, completion and errors are then
        // handled on the main thread. An empty list goes straight to the error branch, which
        // leaves the loading view and shows state 0.
        loadDisposable = Observable.create(new ObservableOnSubscribe<ChapterItem>() {
            @Override
            public void subscribe(ObservableEmitter<ChapterItem> emitter) throws Exception {
                if (toDownChapters.size() == 0) {
                    emitter.onError(new Throwable());
                } else {
                    // Checking loadDisposable between chapters lets a newer refreshDownloadList
                    // stop this load after the chapter in progress.
                    for (int i = 0; i < toDownChapters.size() && !loadDisposable.isDisposed(); i++) {
                        emitter.onNext(toDownChapters.get(i));
                    }
                    emitter.onComplete();
                }
            }
        }).map(new Function<ChapterItem, ChapterDetailItem>() {
            @Override
            public ChapterDetailItem apply(ChapterItem item) throws Exception {
                return buildChapterDetail(item);
            }
        }).map(new Function<ChapterDetailItem, Boolean>() {
            @Override
            public Boolean apply(ChapterDetailItem chapterDetail) throws Exception {
                return downloadCover(chapterDetail);
            }
        }).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean result) throws Exception {
                if (result) {
                    // The count continues from the cached chapters already counted by
                    // prepareDownloadList, so progress starts above zero when some covers exist.
                    downloadedCount++;
                }
                return downloadedCount;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        flipView.setFlipEnabled(true);
                    }
                }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                FlipPageView flipPageView = flipView.getCurrPageView();
                FlipPageStateView stateView = flipPageView.getPageStateView();
                if (stateView.isShowLoading()) {
                    flipView.drawAllPageView(false);
                }
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Reads the fields rather than the emitted value, so the text reflects the latest
                // counts.
                updateLoadingProgress(downloadedCount, totalCount);
            }
        }, new Consumer<Throwable>() {
            // Reached for an empty list or for any exception thrown by the fetch, decrypt or
            // download steps; a page still showing its loading view switches to state 0 instead.
            @Override
            public void accept(Throwable throwable) throws Exception {
                FlipPageView flipPageView = flipView.getCurrPageView();
                FlipPageStateView stateView = flipPageView.getPageStateView();
                if (stateView.isShowLoading()) {
                    stateView.setHideBtnDirFlag(resourceDetail.isHideBtnDir());
                    stateView.showStateView(0);
                }
            }
        });
        // Registered with the shared disposables as well, so it is disposed together with the
        // other subscriptions.
        disposables.add(loadDisposable);
    }

    /**
     * Returns false when the chapter has no cover; otherwise it takes the second cover when there
     * are two or more, else the first.
     */
    private boolean downloadCover(ChapterDetailItem chapterDetail) throws Exception {
        List<ChapterDetailItem.Cover> covers = chapterDetail.cover;
        if (covers == null || covers.isEmpty()) {
            return false;

        } else {
            ChapterDetailItem.Cover cover = covers.get(0);
            String colorHiUrl = cover.url;
            if (covers.size() > 1) {
                cover = covers.get(1);
                colorHiUrl = cover.url;
            }

            if (TextUtils.isEmpty(decryptKey)) {
                // The key comes from Utils and is cached in decryptKey for the rest of the load.
                decryptKey = Utils.encryptWithSecurityKey();
            }

            // The decrypted URL is fetched into the book's directory under the chapter id, the
            // same key isCoverCached and the cache removal in selectChaptersToDownload use.
            boolean result = HbDownloadHelper.fetchToCache(DESUtil.decrypt(colorHiUrl, decryptKey),
                    HbDownloadHelper.getBookDir(resourceId),
                    chapterDetail.id, null);

            if (result) {
                // The saved record is what shouldShowGuide, selectChaptersToDownload and
                // prepareDownloadList look up later to treat the chapter as downloaded.
                DownloadPictureDatabaseHelper.saveDownloadPicture(DataConvertHelper.toDownloadPictureItem(resourceId,
                        0, chapterDetail));
            }
            return result;
        }
    }

    /**
     * 播放引导语音。
     */
    private void playGuideVoice(int index) {
        // Index follows guideStep: 0 slide, 1 scale, and every other value the text-slide voice.
        if (index == 0) {
            playSlideVoice();
        } else if (index == 1) {
            playScaleVoice();
        } else {
            playTextSlideVoice();
        }
    }

    private void updateChapterSelect(long id) {
        // playingId is what the chapter dialog opened from onFlipActionEvent receives as the
        // selected chapter.
        playingId = id;
        EventBus.getDefault().post(new UpdatePictureChapterSelectEvent(playingId));
    }

    // 设置锁
    private void setAllLockIcons(boolean show) {
        // Every child page view of the flip view is updated, not just the current one, so
        // off-screen pages match when flipped in.
        for (int i = 0; i < flipView.getChildCount(); i++) {
            FlipPageView childView = (FlipPageView) flipView.getChildAt(i);
            childView.setLockIv(show);
        }
    }

    private void setupPlayButton() {
        // Needs both views from onCreateView and resourceDetail from updateDetail; without
        // resourceDetail neither cover nor click handler is set.
        if (playButton == null) {
            return;
        }
        if (resourceDetail != null) {
            playButton.setPlayCover(CoverUtils.withDefaultSize(resourceDetail.cover));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against taps arriving after the fragment is detached or the activity
                    // is finishing.
                    if (isAdded() && pictureActivity != null && !pictureActivity.isFinishing()) {
                        pictureActivity.togglePlay();
                    }
                }
            });
        }
    }

    private void resetCounters() {
        // Called each time a page view gets new data, so position and offset tracking start fresh
        // for that page.
        lastPosition = 0;
        lastOffset = 0;
    }

    /**
     * True only for a non-course book whose guide preference is still unset and whose current
     * chapter already has a saved download record, so the guide waits until the page picture is
     * available.
     */
    private boolean shouldShowGuide() {
        boolean downloaded = false;
        if (resourceDetail.isCurriculum == 0 &&
                !PreferencesUtil.getInstance(MainApplication.getContext()).getBoolean("pref_key_picture_guide")) {

            ChapterItem chapterItem = chapterItems.get(flipView.getCurrIndex()).chapterItem;
            if (chapterItem != null && DownloadPictureDatabaseHelper.getDownloadPicture(chapterItem.id) != null) downloaded = true;
        }
        return downloaded;
    }

    /**
     * Steps 0 to 2 build the overlay on first use, update it and play that step's voice; each tap
     * on the overlay stops the voice and advances. At step 3 the overlay goes, the preference is
     * stored, and normal playback resumes.
     */
    private void showGuideStep() {
        if (guideStep < 3) {
            if (guideView == null) {
                if (pictureActivity != null && !pictureActivity.isFinishing()) {
                    guideView = View.inflate(pictureActivity, R.layout.picture_reading_act_guide_layout, null);
                    bottomDotView = guideView.findViewById(R.id.iv_bottom_dot);
                    bottomGuideView = guideView.findViewById(R.id.iv_bottom_guide);
                    centerGuideStub = guideView.findViewById(R.id.vs_center_guide);
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stopping first keeps the previous step's voice from overlapping the
                            // next one.
                            SoundPoolManager.getInstance().stopSound();
                            guideStep++;
                            showGuideStep();
                        }
                    });
                    // The overlay is added over the activity's content, so it covers the flip view
                    // and takes the taps.
                    Utils.addViewToContent(pictureActivity, guideView);
                }
            }
            updateGuideView();
            playGuideVoice(guideStep);
        } else {
            hideGuide();
            PreferencesUtil.getInstance(MainApplication.getContext()).setFlag("pref_key_picture_guide", true);
            // With the preference now set, updatePagePlayback plays the current page if it is in the
            // normal state.
            updatePagePlayback(currPageView);// 恢复正常
        }
    }

    private void updateGuideView() {
        switch (guideStep) {
            case 0:
                //引导1：滑动
                guideAnimView = (WebpImageView) centerGuideStub.inflate();
                break;
            case 1:
                //引导2：缩放
                guideAnimView.playAnimation(1);
                break;
            case 2:
                //引导3：文字滑动
                guideAnimView.setVisibility(View.INVISIBLE);
                bottomDotView.setVisibility(View.VISIBLE);
                bottomGuideView.setVisibility(View.VISIBLE);
                // guideStep is 2 here, so this always loads the text-slide guide image.
                bottomGuideView.setImageResource(guideResIds[guideStep]);
                break;
        }
    }

    /**
     * Removes the overlay and drops the view references, so a later showGuideStep builds a fresh
     * overlay.
     */
    private void hideGuide() {
        if (pictureActivity != null && !pictureActivity.isFinishing()) {
            Utils.removeViewFromContent(pictureActivity, guideView);
        }

        // Assumes step 0 has inflated the animation view; onDestroyView checks guideAnimView
        // before calling this.
        guideAnimView.destroy();
        guideAnimView.setFinishedListener(null);
        guideAnimView = null;
        bottomGuideView = null;
        bottomDotView = null;
        guideView = null;
    }

    private boolean isFirstPage() {
        return flipView.getCurrIndex() == 0;
    }

    private boolean isLastPage() {
        // Used by hasNext to end the book on its final chapter.
        return flipView.getCurrIndex() == chapterItems.size() - 1;
    }

    /**
     * 播放缩放引导语音
     */
    private static JoinPoint.StaticPart scaleVoicePart;
    /**
     * Join-point part built in initJoinPoints, plus the MediaPlayApply annotation looked up by
     * reflection on first use and cached.
     */
    private static Annotation scaleVoiceAnnotation;

    /**
     * The body runs through MediaPlayAspect: a join point for this call is linked to a
     * ScaleVoiceClosure and passed, with this method's annotation naming the sound file, to
     * playClickSound, which can proceed into the closure.
     */
    @MediaPlayApply(sounds = "pic_scale_guide_voice.mp3")
    private void playScaleVoice() {
        try {
            JoinPoint point = Factory.makeJP(scaleVoicePart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            ProceedingJoinPoint linkPoint = new ScaleVoiceClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648);
            Annotation annotation = scaleVoiceAnnotation;
            // Reflection runs once; later calls reuse the cached annotation.
            if (annotation == null) {
                annotation = StaticPictureReadingFragment.class
                        .getDeclaredMethod("playScaleVoice")
                        .getAnnotation(MediaPlayApply.class);
                scaleVoiceAnnotation = annotation;
            }
            aspect.playClickSound(linkPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from reflection or the aspect are rethrown unchanged without
            // being declared.
            throw rethrow(throwable);
        }
    }

    /**
     * Reached through ScaleVoiceClosure.run when the aspect proceeds.
     */
    static final void aroundScaleVoice(StaticPictureReadingFragment fragment, JoinPoint point) {
    }


    /**
     * 播放滑动引导语音
     */
    private static JoinPoint.StaticPart slideVoicePart;
    /**
     * Same pattern as the scale voice: static join-point part and cached annotation for
     * playSlideVoice.
     */
    private static Annotation slideVoiceAnnotation;

    /**
     * Hands a SlideVoiceClosure and this method's sound annotation to
     * MediaPlayAspect.playClickSound, exactly as playScaleVoice does.
     */
    @MediaPlayApply(sounds = "pic_roll_guide_voice.mp3")
    private void playSlideVoice() {
        try {
            JoinPoint point = Factory.makeJP(slideVoicePart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            ProceedingJoinPoint linkPoint = new SlideVoiceClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648);
            Annotation annotation = slideVoiceAnnotation;
            if (annotation == null) {
                annotation = StaticPictureReadingFragment.class
                        .getDeclaredMethod("playSlideVoice")
                        .getAnnotation(MediaPlayApply.class);
                slideVoiceAnnotation = annotation;
            }
            aspect.playClickSound(linkPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached through SlideVoiceClosure.run when the aspect proceeds.
     */
    static final void aroundSlideVoice(StaticPictureReadingFragment fragment, JoinPoint point) {
    }

    /**
     * 播放文字滑动引导语音
     */
    private static JoinPoint.StaticPart textSlideVoicePart;
    /**
     * Static join-point part and cached annotation for playTextSlideVoice.
     */
    private static Annotation textSlideVoiceAnnotation;

    /**
     * Hands a TextSlideVoiceClosure and this method's sound annotation to
     * MediaPlayAspect.playClickSound, as the other guide voices do.
     */
    @MediaPlayApply(sounds = "pic_text_roll_guide_voice.mp3")
    private void playTextSlideVoice() {
        try {
            JoinPoint point = Factory.makeJP(textSlideVoicePart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            ProceedingJoinPoint linkPoint = new TextSlideVoiceClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648);
            Annotation annotation = textSlideVoiceAnnotation;
            if (annotation == null) {
                annotation = StaticPictureReadingFragment.class
                        .getDeclaredMethod("playTextSlideVoice")
                        .getAnnotation(MediaPlayApply.class);
                textSlideVoiceAnnotation = annotation;
            }
            aspect.playClickSound(linkPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached through TextSlideVoiceClosure.run when the aspect proceeds.
     */
    static final void aroundTextSlideVoice(StaticPictureReadingFragment fragment, JoinPoint point) {
    }

    static {
        // The join-point parts must exist before any guide voice is played, since Factory.makeJP
        // takes them as input.
        initJoinPoints();
    }

    // 初始化引导语音切面的连接点
    private static void initJoinPoints() {
        // Describes each of the three guide-voice methods as a no-argument void method-execution
        // join point on this class.
        Factory factory = new Factory("StaticPictureReadingFragment.java", StaticPictureReadingFragment.class);
        textSlideVoicePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playTextSlideVoice",
                        "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureReadingFragment", "", "", "", "void"),
                312);
        scaleVoicePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playScaleVoice",
                        "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureReadingFragment", "", "", "", "void"),
                317);
        slideVoicePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playSlideVoice",
                        "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureReadingFragment", "", "", "", "void"),
                321);
    }

    // 不经检查地重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shows title and page number on each page that hides them; titleVisible becomes true only if
     * at least one page changed.
     */
    private void showPageTitles() {
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            if (!flipPageView.getPageTitleView().isShow()) {
                titleVisible = true;
                flipPageView.getPageTitleView().show();
                flipPageView.showPageNum();
            }
        }
    }

    /**
     * Mirror of showPageTitles: hides them wherever shown and sets titleVisible false only if a
     * page changed.
     */
    private void hidePageTitles() {
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            if (flipPageView.getPageTitleView().isShow()) {
                titleVisible = false;
                flipPageView.getPageTitleView().hide();
                flipPageView.hidePageNum();
            }
        }
    }

    // 切换上下栏显示
    private void toggleChrome() {
        // Each page toggles its own top and bottom views; bottomVisible is then read back from the
        // current page and the play button animated to match.
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            flipPageView.switchView();
        }
        bottomVisible = currPageView.isShowBottom();
        animateBottomBar();
    }

    private void animateBottomBar() {
        // The slide distance is the button's height plus a 24-dimension margin, e.g. 120 px plus
        // 72 px gives 192 px.
        int height = playButton.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_24);
        float translationY = playButton.getTranslationY();
        if (bottomVisible) {
            // Slides in only when the button is currently offset, so a repeated call with the
            // button in place does nothing.
            if (!Utils.isNearlyEqual(translationY, 0)) {
                playButton.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(playButton, "translationY", height, 0)
                        .setDuration(504).start();
            }
        } else if (Utils.isNearlyEqual(translationY, 0)) {
            // Slides out only from the resting position, so the button is never pushed further
            // down; it stays VISIBLE, just moved off screen.
            ObjectAnimator animator = ObjectAnimator.ofFloat(playButton, "translationY", 0, height);
            animator.setDuration(504);
            animator.start();
        }
    }

    private void switchPageTitles() {
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            flipPageView.getPageTitleView().switchView();
            // titleVisible ends up holding the state of the last child page.
            titleVisible = flipPageView.getPageTitleView().isShow();
            if (titleVisible) {
                flipPageView.showPageNum();
            } else {
                flipPageView.hidePageNum();
            }
        }
    }

    private void switchLockViews() {
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            flipPageView.switchLockView();
            // lockVisible ends up holding the state of the last child page.
            lockVisible = flipPageView.isShowLock();
        }
    }

    private void refreshDownloadList() {
        // Selection touches the database and cache on an io thread; the result is then applied on
        // the main thread.
        disposables.add(Observable.create(new ObservableOnSubscribe<List<ChapterItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChapterItem>> emitter) throws Exception {
                emitter.onNext(selectChaptersToDownload());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChapterItem>>() {
            @Override
            public void accept(List<ChapterItem> chapterItems) throws Exception {
                if (chapterItems.size() > 0) {
                    if (loadDisposable != null) {// stop last load.
                        // Disposing first runs the old load's doFinally, which re-enables
                        // flipping, before showLoadingState may disable it again for the new load.
                        loadDisposable.dispose();
                    }
                    totalCount = chapterItems.size();
                    downloadedCount = 0;
                    // The loading view is shown only when the current page cannot be displayed
                    // normally; otherwise downloads run silently.
                    if (flipView.getCurrPageView().viewState != FlipPageView.VIEW_STATE_NORMAL) {
                        showLoadingState();
                    }
                    preloadChapterCovers(chapterItems);

                } else {
                    // With nothing to fetch, a page left on its loading view is redrawn.
                    FlipPageStateView stateView = currPageView.getPageStateView();
                    if (stateView.isShowLoading()) {
                        flipView.drawAllPageView(false);
                    }
                }
            }
        }));
    }

    /**
     * A chapter needs fetching when it has no saved record, its cover is not cached, or its saved
     * lastModify differs from the chapter's. Only readable chapters count; their stale cache entry
     * is dropped first. Chapters from the start chapter onward come before earlier ones, capped at
     * five: start section 3 with sections 1 to 8 all new gives 3, 4, 5, 6, 7.
     */
    private List<ChapterItem> selectChaptersToDownload() {
        // The reference is the start chapter from updateDetail, not the page currently shown.
        ChapterItem chapterItem = chapterItems.get(startIndex).chapterItem;
        List<ChapterItem> result = new ArrayList<>();
        List<ChapterItem> preChapters = new ArrayList<>();// 当前阅读位置向前
        List<ChapterItem> subChapters = new ArrayList<>();// 当前阅读位置向后
        for (int i = 0, count = chapterItems.size(); i < count; i++) {
            ChapterItem item = chapterItems.get(i).chapterItem;
            DownloadPictureItem downloadPictureItem = DownloadPictureDatabaseHelper.getDownloadPicture(item.id);
            boolean isNewUpdate = true;
            if (downloadPictureItem != null) {
                boolean isDownload = HbDownloadHelper.isCoverCached(resourceId, item.id);
                long lastModify = downloadPictureItem.getLastModify();
                if (isDownload && lastModify == item.lastModifyTime) {
                    isNewUpdate = false;
                }
            }

            if (item.canRead()) {// 可阅读章节
                if (isNewUpdate) {
                    String dirPath = HbDownloadHelper.getBookDir(resourceDetail.id);
                    // Drops the cache entry keyed by the chapter id, so the next download replaces
                    // it.
                    HbCacheUtil.getInstance().removeCache(new File(dirPath), String.valueOf(item.id));

                    if (item.section < chapterItem.section) {
                        preChapters.add(item);
                    } else {
                        subChapters.add(item);
                    }
                }
            }
        }
        result.addAll(subChapters);
        result.addAll(preChapters);

        return !result.isEmpty() ?
                result.size() >= 5 ? result.subList(0, 5) : result.subList(0, result.size())
                : new ArrayList<ChapterItem>();
    }

    /**
     * Runs on an io thread. When a saved price record exists, each chapter's strategy, payType (0
     * free, 1 paid) and buyType (2 bought or whole book bought, 1 otherwise) are rewritten in
     * place before canDown is checked. Chapters already saved and cached are then counted as done
     * and removed: 10 downloadable with 4 cached gives totalCount 10, downloadedCount 4, six left,
     * and 40% shown first.
     */
    private void prepareDownloadList() {
        PriceInfo priceInfo;
        PriceInfoHelper priceHelper = null;
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        if (entityPriceTable != null) {
            priceInfo = DataConvertHelper.toPriceInfo(entityPriceTable);
            priceHelper = new PriceInfoHelper(priceInfo);
        }

        downloadedCount = 0;
        downloadableChapters.clear();
        for (int i = 0, count = chapterItems.size(); i < count; i++) {
            ChapterItem chapterItem = chapterItems.get(i).chapterItem;
            if (priceHelper != null) {
                chapterItem.strategy = priceHelper.getPriceInfo().strategy;
                chapterItem.payType = priceHelper.isFreeChapter(chapterItem.section) ? 0 : 1;
                chapterItem.buyType = (priceHelper.isAllBought()
                        || priceHelper.isBought(chapterItem.section)) ? 2 : 1;
            }

            if (chapterItem.canDown()) {// 可下载章节
                downloadableChapters.add(chapterItem);
            }
        }

        totalCount = downloadableChapters.size();
        for (int i = 0; i < downloadableChapters.size(); i++) {
            ChapterItem chapterItem = downloadableChapters.get(i);
            DownloadPictureItem downloadPictureItem = DownloadPictureDatabaseHelper.getDownloadPicture(chapterItem.id);
            if (downloadPictureItem != null) {
                boolean isDownload = HbDownloadHelper.isCoverCached(resourceId, chapterItem.id);
                if (isDownload) {
                    downloadedCount++;
                    downloadableChapters.remove(i);
                    // Stepping back keeps the loop on the element that shifted into the removed
                    // slot.
                    i--;
                }
            }
        }
    }

    /**
     * Flipping stays disabled until the preload's doFinally runs, and the play button is hidden
     * while the page shows its loading state.
     */
    private void showLoadingState() {
        FlipPageView flipPageView = flipView.getCurrPageView();
        FlipPageStateView stateView = flipPageView.getPageStateView();
        stateView.setHideBtnDirFlag(resourceDetail.isHideBtnDir());
        stateView.showStateView(1);
        flipView.setFlipEnabled(false);

        // update progress.
        updateLoadingProgress(downloadedCount, totalCount);
        setPlayButtonVisibility(View.INVISIBLE);
    }

    public void setPlayButtonVisibility(int visibility) {
        // Only the button itself is guarded against a redundant change; the current page is always
        // told the new visibility.
        if (visibility != playButton.getVisibility()) {
            playButton.setVisibility(visibility);
        }

        if (currPageView != null) {
            currPageView.updatePlayBtBgVisibility(visibility);
        }
    }

    @Override
    public void onMusicItemChanged(MusicItem<?> info, int state, boolean complete) {
        if (resourceDetail == null) {
            return;
        }

        if (playButton != null) {
            playButton.setPlayState(state);
        }

        if (state == 1 && complete) {
            boolean autoFlip = PreferencesUtil.getInstance(MainApplication.getContext())
                    .getBooleanOrDefault("picture_auto_flip", true);
            if (!autoFlip || !isAutoToNextEnabled()) {// 关闭自动翻页
                return;
            }
            if (pictureActivity == null || pictureActivity.isFinishing()) {
                return;
            }
            // No turn is scheduled when the next chapter would be stopped as a paid chapter.
            if (pictureActivity.interceptPaidChapter(flipView.getCurrIndex() + 1)) {
                return;
            }

            flipView.postDelayed(autoFlipTask, getStayDurationMs(info));// 自动翻页

        } else if (resourceDetail.isShowWordSync() && isAdded()) {
            if (pictureActivity == null || pictureActivity.isFinishing()) {
                return;
            }
            if (currPageView != null && currPageView.getPageContentView() != null) {
                if (state == 3) {
                    currPageView.getPageContentView()
                            .updatePlayPosition(false, pictureActivity.getCurrentPosition());

                } else if (state == 4) {
                    currPageView.getPageContentView()
                            .updatePlayPosition(true, pictureActivity.getCurrentPosition());
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        if (isPlaying) {
            // Once playback starts on a page that is not in its normal state, all pages are
            // redrawn.
            if (currPageView.viewState != FlipPageView.VIEW_STATE_NORMAL) {
                flipView.drawAllPageView(true);
            }
        }
    }

    @Override
    public void updateDetail(boolean isChinese, boolean playNow, int currIndex,
                             ResourceDetailSet detailSet, List<ResourceChapterItem> resourceItems) {
        // The base class stores the detail and chapter list before the adapter is installed, so
        // drawing can read them.
        super.updateDetail(isChinese, playNow, currIndex, detailSet, resourceItems);
        this.startIndex = currIndex;
        flipView.setFlipAdapter(this, playNow, startIndex);
        setupPlayButton();
    }

    @Override
    public void turnToPrevPage() {
        flipView.turnPre();
    }

    @Override
    public void turnToNextPage() {
        flipView.turnNext();
    }

    @Override
    public FlipPageView createPageView(Context context) {
        // FlipView asks the adapter for each page view it needs.
        return new FlipPageView(context);
    }

    @Override
    protected void toggleLanguage() {
        // Every page and the activity get the new flag, so text and audio language switch
        // together.
        isChinese = !isChinese;
        for (int i = 0, count = flipView.getChildCount(); i < count; i++) {
            FlipPageView flipPageView = (FlipPageView) flipView.getChildAt(i);
            flipPageView.switchLanguage(isChinese);
        }

        if (pictureActivity != null && !pictureActivity.isFinishing()) {
            pictureActivity.setChineseMode(isChinese);
        }
    }

    @Override
    public void drawCurrPage(FlipPageView flipPageView, boolean isRefresh, boolean updateDownload) {
        currPageView = flipPageView;
        // Page numbers shown are 1-based: index 0 is page 1 of chapterItems.size().
        currPageView.setConfig(titleVisible, bottomVisible, locked && lockVisible, isChinese);
        ChapterItem chapterItem = chapterItems.get(flipView.getCurrIndex()).chapterItem;
        currPageView.setPageData(pictureActivity, this,
                true, detailSet, chapterItem, flipView.getCurrIndex() + 1, chapterItems.size());
        resetCounters();
        updateChapterSelect(chapterItem.id);
        // The guide takes precedence; while it is shown, playback waits until showGuideStep
        // finishes it.
        if (shouldShowGuide()) {
            guideStep = 0;// 显示新手引导
            showGuideStep();

        } else if (isRefresh) {
            updatePagePlayback(flipPageView);
        }
        if (updateDownload) {
            refreshDownloadList();
        }
    }

    @Override
    public void drawNextPage(FlipPageView flipPageView) {
        int currIndex = flipView.getCurrIndex();
        flipPageView.setConfig(titleVisible, bottomVisible, locked && lockVisible, isChinese);
        if (currIndex + 1 < chapterItems.size()) {
            ChapterItem chapterItem = chapterItems.get(currIndex + 1).chapterItem;
            flipPageView.setPageData(pictureActivity, this, false,
                    detailSet, chapterItem, currIndex + 2, chapterItems.size());
            resetCounters();
        }
    }

    @Override
    public void drawPrePage(FlipPageView flipPageView) {
        int currIndex = flipView.getCurrIndex();
        flipPageView.setConfig(titleVisible, bottomVisible, locked && lockVisible, isChinese);
        if (currIndex - 1 >= 0 && currIndex < chapterItems.size()) {
            ChapterItem chapterItem = chapterItems.get(currIndex - 1).chapterItem;
            flipPageView.setPageData(pictureActivity, this, false,
                    detailSet, chapterItem, currIndex, chapterItems.size());
            resetCounters();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消自动翻页
        flipView.removeCallbacks(autoFlipTask);
        flipView.onDestroy();

        // 新手指引
        if (guideAnimView != null) {
            hideGuide();
        }
        if (playButton != null) {
            playButton.stopRotationAnim();
        }
        HbCacheUtil.getInstance().clearMemory();
    }

    @Override
    public void onRefresh() {
        // Redraws all pages only when the current page is not in its normal state.
        if (currPageView.viewState != FlipPageView.VIEW_STATE_NORMAL) {
            flipView.drawAllPageView(true);
        }
    }

    @Override
    public void onFlipEnd(FlipPageView flipPageView) {
        currPageView = flipPageView;
        // A manual flip cancels any pending automatic turn, so the book never skips a page.
        flipView.removeCallbacks(autoFlipTask);
        updateChapterSelect(currPageView.getChapterItemId());
        updatePagePlayback(flipPageView);
        refreshDownloadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlipViewpager(FlipViewPageEvent event) {
        if (event.toNext) {
            turnToNextPage();
        } else {
            turnToPrevPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePriceEvent(UpdatePriceEvent event) {
        // Only type 1 events with data reload, and only while the current page is asking the
        // reader to buy.
        if (event.type == 1 && event.data != null) {
            if (flipView.getCurrPageView().viewState == FlipPageView.VIEW_STATE_BUY) {
                prepareAndLoadChapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlipActionEvent(FlipActionEvent event) {
        if (pictureActivity == null || pictureActivity.isFinishing()) {
            return;
        }

        // Codes: 0 closes the reader, 1 toggles the bars, 2 opens the chapter list, 3 the
        // settings, 4 reloads downloads, 5 toggles playback, 6 resumes it, 7 switches language;
        // other codes are ignored.
        switch (event.type) {
            case 0:// 返回
                pictureActivity.finish();

                break;
            case 1:// 切换上下栏
                toggleChrome();
                break;

            case 2:// 章节列表
                PictureChapterDialogFragment.newInstance(playingId, resourceDetail)
                        .setOnItemClickCallback(this)
                        .show(pictureActivity.getSupportFragmentManager(), "dlg_pic_chapter");
                break;
            case 3:// 设置
                PictureSettingDialogFragment.newInstance(detailSet)
                        .show(pictureActivity.getSupportFragmentManager(), "dlg_picture_setting");
                break;
            case 4:
                prepareAndLoadChapters();
                break;
            case 5:
                pictureActivity.togglePlay();
                break;
            case 6:
                pictureActivity.resumePlayback();
                break;
            case 7:// 切换语言
                toggleLanguage();
                break;
        }
    }

    /**
     * The list is built on an io thread, since it reads the price and download tables, then the
     * loading view is shown and the preload started on the main thread. With nothing left to
     * fetch, the preload's error branch replaces the loading view with state 0.
     */
    protected void prepareAndLoadChapters() {
        disposables.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                prepareDownloadList();
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showLoadingState();
                preloadChapterCovers(downloadableChapters);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockEvent(LockStateEvent event) {
        locked = event.isLocked;
        if (event.isLocked) {
            if (pictureActivity == null || pictureActivity.isFinishing()) {
                return;
            }
            JumpManager.openSafeLock(pictureActivity, 10000);

        } else {
            locked = true;
            lockVisible = true;
            setAllLockIcons(true);
            hidePageTitles();
        }
    }

    @Override
    public void onSingleTapUp() {
        // While locked, a tap toggles the lock views instead of the titles.
        if (locked) {
            switchLockViews();
        } else {
            switchPageTitles();
        }
    }

    /**
     * Clears both lock flags, removes every lock icon and restores titles and page numbers.
     */
    public void unlockPages() {
        lockVisible = false;
        locked = false;
        setAllLockIcons(false);
        showPageTitles();
    }

    public void stopAutoFlip() {
        if (flipView != null) {
            flipView.removeSrtRunnable();
        }
    }

    @Override
    public boolean hasNext() {
        if (pictureActivity == null || pictureActivity.isFinishing()) {
            return false;
        }
        if (isLastPage()) {/* 最后一页逻辑 */
            JumpManager.openResourceDetailSet(pictureActivity, detailSet);
            pictureActivity.finish();
            return false;
        }
        return !pictureActivity.interceptPaidChapter(flipView.getCurrIndex() + 1);
    }

    @Override
    public boolean hasPre() {
        if (pictureActivity == null || pictureActivity.isFinishing()) {
            return false;
        }
        if (isFirstPage()) {
            pictureActivity.finish();
            return false;
        }
        return !pictureActivity.interceptPaidChapter(flipView.getCurrIndex() - 1);
    }

    @Override
    public boolean isFlipEnabled() {
        return true;
    }

    @Override
    public void onCallback(int section) {/* 章节定位 */
        if (chapterItems == null) {
            return;
        }
        int targetIndex = startIndex;
        for (int i = 0, size = chapterItems.size(); i < size; i++) {
            if (section == chapterItems.get(i).chapterItem.section) {
                targetIndex = i;
                break;
            }
        }

        flipView.flipToPage(targetIndex);
    }
}
