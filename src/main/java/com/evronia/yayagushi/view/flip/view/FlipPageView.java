/*
 * Shows one page of a picture book in a flip reader. setPageData uses read permission, the
 * downloaded page record and the cached cover to choose between the page content, a loading or
 * error state, and a buy prompt, and records the choice in viewState. On the content path the
 * title, page number, subtitle text and language switch are set up, and the cover bitmap is read
 * from cache on an io thread and applied on the main thread. setConfig supplies the isShowBottom,
 * isChinese and isShowLock flags that setPageData and the slide animations read, so it comes
 * first. Clicks on the lock, text and language buttons pass through MediaPlayAspect, which plays a
 * sound and then runs handleClick to post EventBus events.
 */
package com.evronia.yayagushi.view.flip.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.SrtInfoBean;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureReadingFragment;
import com.evronia.yayagushi.utils.GsonHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbCacheUtil;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;
import com.evronia.yayagushi.view.flip.event.LockStateEvent;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class FlipPageView extends FrameLayout implements View.OnClickListener, Cloneable {

    private FlipPageTitleView pageTitleView;
    private FlipPageImageView pageImageView;
    private FlipPageTextView pageContentView;
    /**
     * Set by setConfig; decides whether the title shows and whether setPageNum starts the page
     * number opaque or transparent.
     */
    private boolean isShowTitle;
    /**
     * Whether the bottom text bar is open. setConfig sets it first, switchView replaces it with
     * the value pageContentView.switchView returns, and the slide animations read it to pick their
     * direction.
     */
    private boolean isShowBottom;
    /**
     * Tracks whether the lock icon is out; switchLockView flips it and animates to match, while
     * setLockIv and setPageData apply it straight to visibility.
     */
    private boolean isShowLock;
    /**
     * Requested language from setConfig or switchLanguage; initTextContent clears it when the page
     * has no Chinese text.
     */
    private boolean isChinese;
    private ImageView lockIv;
    /**
     * Only the latest lock slide is kept, which is the one cancelAnimations can stop.
     */
    private ObjectAnimator lockAnimator;
    /**
     * True only when the resource is multilingual and the page has both Chinese and English text;
     * it decides whether the language switch button is shown at all.
     */
    private boolean isMultilingual;
    /**
     * Pending cover load started by initImageView; recycle disposes it so the bitmap is not
     * delivered after the page is recycled.
     */
    private Disposable mSubscribe;
    /**
     * Set only on the content path; it is also the key of the cached cover bitmap inside the
     * resource's cover directory.
     */
    private long mChapterItemId;
    private FontTextView mPageNumFtv;
    private ImageView contentIv;
    private View mPagePlayBtBg;
    /**
     * True when either language has text; when false, handleClick shows a toast instead of posting
     * the text action.
     */
    private boolean hasContent;
    private ImageView mLanguageSwitchIv;
    /**
     * Copied from the resource detail and handed to the state view on every state path.
     */
    private boolean isHideBtnDir;
    public int mCurrIndex;
    private int mChapterCount;
    private ObjectAnimator mPageNumAnimator;
    private FlipPageStateView pageStateView;
    /**
     * One of the VIEW_STATE_ values, written by showContentView, showStateErrorView or
     * showBuyView; it is left unchanged when setPageData gets a null resourceDetailSet.
     */
    public int viewState;
    private View mContentIvBg;
    /**
     * Stored by setPageData and used only by updatePlayBtVisibility.
     */
    private StaticPictureReadingFragment mFragment;

    /**
     * Values written to viewState.
     */
    public static int VIEW_STATE_NORMAL =0;
    public static int VIEW_STATE_ERROR =1;
    public static int VIEW_STATE_BUY =2;

    public FlipPageView(@NonNull Context context) {
        this(context, null);
    }

    public FlipPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so init has bound all child views before any other method runs.
     */
    public FlipPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this FrameLayout and the lookups
     * search its children. Only the lock, text and language buttons get this view as click
     * listener.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pic_flip_item_content_view, this, true);
        pageTitleView = view.findViewById(R.id.page_title);
        pageImageView = view.findViewById(R.id.page_cover);
        pageContentView = view.findViewById(R.id.page_content);
        pageStateView = view.findViewById(R.id.page_state_view);
        lockIv = view.findViewById(R.id.lock_iv);
        mPageNumFtv = view.findViewById(R.id.ftv_page_num);
        contentIv = view.findViewById(R.id.content_iv);
        mContentIvBg = view.findViewById(R.id.view_content_iv_bg);
        mPagePlayBtBg = view.findViewById(R.id.view_page_play_bt_bg);
        mLanguageSwitchIv = view.findViewById(R.id.iv_language_switch);

        lockIv.setOnClickListener(this);
        contentIv.setOnClickListener(this);
        mLanguageSwitchIv.setOnClickListener(this);
    }

    private void initImageView(ResourceDetail resourceDetail) {
        // detailId is copied into a final local for the anonymous subscriber, while mChapterItemId
        // is read as a field when the io work runs.
        final long detailId = resourceDetail.id;
        mSubscribe = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                File coverDir = new File(HbDownloadHelper.getCoverDir(detailId));
                // The cover is keyed by the chapter item id as text, e.g. id 42 reads entry "42"
                // from the resource's cover directory.
                Bitmap bitmap = HbCacheUtil.getInstance().getBitmap(coverDir, String.valueOf(mChapterItemId));
                // With no cached bitmap the emitter completes without onNext, so the image view
                // keeps whatever it showed before.
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        final SoftReference<Bitmap> bitmapRef = new SoftReference<>(bitmap);
                        if (bitmapRef.get() != null) {
                            pageImageView.setImageBitmap(bitmapRef.get());
                        }
                    }
                });
    }

    /**
     * Makes the title view visible again after a state view hid it, then shows or hides its
     * content without animation according to isShowTitle.
     */
    private void initPageTitle(ChapterItem chapterItem) {
        pageTitleView.setVisibility(VISIBLE);
        pageTitleView.setShowWithoutAnim(isShowTitle);
    }

    private void initTextContent(PictureReadingActivity activity, ResourceDetail resourceDetail, DownloadPictureItem downloadPictureItem) {
        // Subtitle JSON is parsed first; the plain content fields of the download record fill in
        // any language that the JSON left empty.
        SrtInfoBean showJson = json2SrtInfoBean(downloadPictureItem.srtJson);
        if (TextUtils.isEmpty(showJson.content)) {
            showJson.content = downloadPictureItem.content;
        }
        if (TextUtils.isEmpty(showJson.englishContent)) {
            showJson.englishContent = downloadPictureItem.englishContent;
        }
        boolean isHasChinese = !TextUtils.isEmpty(showJson.content);
        boolean isHasEnglish = !TextUtils.isEmpty(showJson.englishContent);
        isMultilingual = resourceDetail.isMultilingual() && isHasChinese && isHasEnglish;
        hasContent = isHasChinese || isHasEnglish;
        // Falls back to English when Chinese is asked for but missing, e.g. isChinese true with
        // only English text becomes false.
        isChinese = isChinese && isHasChinese;
        // The switch button shows the icon of the other language, so Chinese shows the English
        // button.
        if (isMultilingual && isShowBottom) {
            mLanguageSwitchIv.setVisibility(VISIBLE);
            mLanguageSwitchIv.setImageResource(isChinese ? R.drawable.btn_en_picture_book : R.drawable.btn_chinese_picture_book);
            mLanguageSwitchIv.setContentDescription(isChinese ? "切换到英文" : "切换到中文");
        } else {
            mLanguageSwitchIv.setVisibility(INVISIBLE);
        }

        // With text, the bottom bar follows isShowBottom and the content button is animated into
        // place; without text the content view is told not to show the bottom bar and the play
        // background stays visible.
        if (hasContent) {
            contentIv.setVisibility(VISIBLE);
            pageContentView.setData( activity, isShowBottom, isChinese, downloadPictureItem.id, showJson);
            mPagePlayBtBg.setVisibility(isShowBottom? VISIBLE: INVISIBLE);
            updateContentSwitchIv();
        } else {
            contentIv.setVisibility(INVISIBLE);
            mPagePlayBtBg.setVisibility(VISIBLE);
            pageContentView.setData( activity, false, isChinese, downloadPictureItem.id, showJson);
        }
    }

    /** 解析字幕信息，为空或解析失败时返回空对象
     */
    private SrtInfoBean json2SrtInfoBean(String showJson) {
        SrtInfoBean srtInfoBean = null;
        if (!TextUtils.isEmpty(showJson)) {
            try {
                srtInfoBean = GsonHelper.getInstance().fromJson(showJson, SrtInfoBean.class);
            } catch (Exception e) {
                srtInfoBean = new SrtInfoBean();
            }
        }
        // Gson can return null, e.g. for the JSON literal null, so this also covers an empty or
        // null input string.
        if (srtInfoBean == null) {
            srtInfoBean = new SrtInfoBean();
        }
        return srtInfoBean;
    }

    public long getChapterItemId(){
        return mChapterItemId;
    }

    public FlipPageTextView getPageContentView() {
        return pageContentView;
    }

    public FlipPageStateView getPageStateView() {
        return pageStateView;
    }

    public FlipPageTitleView getPageTitleView() {
        return pageTitleView;
    }

    /**
     * Each call replaces mPageNumAnimator, so cancelAnimations only cancels the latest fade.
     */
    public void hidePageNum() {
        // Always fades from fully opaque over 200 ms, whatever the current alpha is.
        mPageNumAnimator = ObjectAnimator.ofFloat(mPageNumFtv, "alpha", 1f, 0f).setDuration(200);
        mPageNumAnimator.start();
    }

    /**
     * False when the image view is missing; otherwise FlipPageImageView decides.
     */
    public boolean isEnableAutoToNext() {
        return pageImageView != null && pageImageView.isEnableAutoToNext();
    }

    public boolean isShowBottom() {
        return isShowBottom;
    }

    public boolean isShowLock() {
        return isShowLock;
    }

    /**
     * MediaPlayAspect plays the click sound named in the annotation, and the real handling is in
     * handleClick, reached through the closure passed to playClickSound.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            // The join point carries this view and the clicked view; handleClick receives it but
            // does not read it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The closure state order, this then v then the join point, must match the indices
            // AjcClosure1.run reads.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is found by reflection on the first click and kept in the static
            // field after that.
            if (annotation == null) {
                annotation = FlipPageView.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked ones included, is rethrown unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Only the cover load is disposed; animations and subtitle runnables are stopped through
     * cancelAnimations and removeSrtRunnable.
     */
    public void recycle() {
        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
    }

    public void removeSrtRunnable() {
        if (pageContentView != null) {
            pageContentView.removeSrtRunnable();
        }
    }

    /**
     * Only stores the flags; nothing on screen changes until setPageData or the switch methods
     * read them.
     */
    public void setConfig(boolean isShowTitle, boolean isShowBottom, boolean isShowLock, boolean isChinese) {
        this.isShowTitle = isShowTitle;
        this.isShowBottom = isShowBottom;
        this.isShowLock = isShowLock;
        this.isChinese = isChinese;
    }

    /**
     * Sets visibility directly without animation, and GONE here differs from switchLockView, which
     * only slides the icon up and leaves it visible.
     */
    public void setLockIv(boolean isShow) {
        lockIv.setVisibility(isShow? View.VISIBLE: View.GONE);
        this.isShowLock = isShow;
    }

    public void setOnTouchEventListener(FlipPageImageView.OnTouchEventListener onTouchEventListener) {
        if (pageImageView != null) {
            pageImageView.setOnTouchEventListener(onTouchEventListener);
        }
    }

    public void setPageData(PictureReadingActivity activity, StaticPictureReadingFragment fragment, boolean isAutoRead, ResourceDetailSet resourceDetailSet, ChapterItem chapterItem, int pageIndex
            , int pageCount) {
        mCurrIndex = pageIndex;
        mChapterCount = pageCount;
        mFragment = fragment;
        // A null set leaves every child as it was and only applies the lock visibility at the end.
        if (resourceDetailSet != null) {
            ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
            isHideBtnDir = resourceDetail.isHideBtnDir();
            // Readable with a downloaded record and a cached cover shows content; readable but
            // missing either shows the error or loading view; not readable shows the buy view. The
            // fragment's play button is only touched in auto-read mode.
            if (chapterItem.canRead(resourceDetailSet.getResourceDetail().id, 1, chapterItem)) {
                DownloadPictureItem downloadPictureItem = DownloadPictureDatabaseHelper
                        .getDownloadPicture(chapterItem.id);
                if (downloadPictureItem != null && HbDownloadHelper.isCoverCached(resourceDetailSet.getResourceDetail().id, chapterItem.id)) {
                    if (isAutoRead) {
                        fragment.setPlayButtonVisibility(VISIBLE);
                    }
                    showContentView(activity, resourceDetailSet, chapterItem, downloadPictureItem);
                } else {
                    if (isAutoRead) {
                        fragment.setPlayButtonVisibility(INVISIBLE);
                    }
                    showStateErrorView(isAutoRead, chapterItem);
                }
            } else {
                if (isAutoRead) {
                    fragment.setPlayButtonVisibility(INVISIBLE);
                }
                showBuyView(chapterItem);
            }
        }
        // Runs on every path, so lock visibility matches isShowLock after each setPageData call.
        lockIv.setVisibility(isShowLock ? View.VISIBLE : View.GONE);
    }

    public void setPageNum(int pageIndex, int pageCount) {
        mPageNumFtv.setAlpha(isShowTitle? 1f: 0f);
        String pageIndexStr = String.valueOf(pageIndex);
        // Indexes below 10 get a leading zero, e.g. pageIndex 3 and pageCount 12 pass "03" and 12
        // to the picture_page_num format.
        if (pageIndex < 10) {
            pageIndexStr = "0" + pageIndexStr;
        }
        mPageNumFtv.setText(getResources().getString(R.string.picture_page_num, pageIndexStr, pageCount));
    }

    /**
     * Always fades from fully transparent, so a page number that is already visible drops to 0
     * first.
     */
    public void showPageNum() {
        mPageNumAnimator = ObjectAnimator.ofFloat(mPageNumFtv, "alpha", 0f, 1f).setDuration(200);
        mPageNumAnimator.start();
    }

    /**
     * The slide animations started by updatePlayBtBg and updateContentSwitchIv are not stored, so
     * they are not cancelled here.
     */
    public void cancelAnimations() {
        if (lockAnimator != null) {
            lockAnimator.cancel();
            lockAnimator = null;
            lockIv.clearAnimation();
        }
        pageTitleView.cancelAnimation();
        pageStateView.cancleAnimation();
        if (mPageNumAnimator != null) {
            mPageNumAnimator.cancel();
            mPageNumAnimator = null;
        }
    }

    /**
     * Updates only the text view and the switch icon; the button's visibility is left to
     * initTextContent and switchView.
     */
    public void switchLanguage(boolean switchIsChinese) {
        isChinese = switchIsChinese;
        pageContentView.switchLanguage(isChinese);
        mLanguageSwitchIv.setImageResource(isChinese ? R.drawable.btn_en_picture_book : R.drawable.btn_chinese_picture_book);
    }

    public void switchLockView() {
        if (isShowLock) {
            isShowLock = false;
            // The slide uses the measured height, so before the first layout both directions move
            // by 0. Hiding only moves the icon up and leaves it VISIBLE.
            lockAnimator = ObjectAnimator.ofFloat(lockIv, "translationY", 0, -lockIv.getMeasuredHeight()).setDuration(200);
            lockAnimator.start();
        } else {
            isShowLock = true;
            lockIv.setVisibility(VISIBLE);
            lockAnimator = ObjectAnimator.ofFloat(lockIv, "translationY", -lockIv.getMeasuredHeight(), 0).setDuration(200);
            lockAnimator.start();
        }
    }

    /**
     * pageContentView decides the new bottom state; this view then moves the content button, its
     * background and the play background to match.
     */
    public void switchView() {
        isShowBottom = pageContentView.switchView();
        updateContentSwitchIv();
        if (isMultilingual) {
            // 多语言时, 语言切换按钮随底部栏显示或隐藏
            mLanguageSwitchIv.setVisibility(isShowBottom ? VISIBLE : INVISIBLE);
        }
    }

    public void updatePlayBtBg() {
        // Translation 0 means shown; the hidden offset is the background's own height plus the
        // dimen_20 spacing.
        int translateDistance = mPagePlayBtBg.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_20);
        float playBgTranslationY = mPagePlayBtBg.getTranslationY();
        // Each branch animates only when the view is not already at its target, e.g. shown with a
        // translation of 0 does nothing.
        if (isShowBottom) {
            if (!Utils.isNearlyEqual(playBgTranslationY, 0)) {
                mPagePlayBtBg.setVisibility(VISIBLE);
                ObjectAnimator.ofFloat(mPagePlayBtBg, "translationY", translateDistance, 0).setDuration(504).start();
            }
        } else {
            if (Utils.isNearlyEqual(playBgTranslationY, 0)) {
                ObjectAnimator.ofFloat(mPagePlayBtBg, "translationY", 0, translateDistance).setDuration(504).start();
            }
        }
    }

    /**
     * With the bottom bar open the requested visibility is applied; with it closed the background
     * can only be made INVISIBLE, never shown.
     */
    public void updatePlayBtBgVisibility(int visibility) {
        if (visibility != mPagePlayBtBg.getVisibility()) {
            if (isShowBottom) {
                mPagePlayBtBg.setVisibility(visibility);
            } else {
                if (mPagePlayBtBg.getVisibility() == VISIBLE) {
                    mPagePlayBtBg.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Follows the state view: a content page shows the fragment's play button and its background,
     * and any other state hides both.
     */
    public void updatePlayBtVisibility() {
        if (mFragment != null) {
            // STATE_GONE is the one showContentView sets. Until setPageData stores a fragment, this
            // does nothing.
            if (pageStateView.getState() == FlipPageStateView.STATE_GONE) {
                mFragment.setPlayButtonVisibility(VISIBLE);
                updatePlayBtBgVisibility(VISIBLE);
            } else {
                mFragment.setPlayButtonVisibility(INVISIBLE);
                updatePlayBtBgVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Both content button views move first, then the play background, all reading the same
     * isShowBottom.
     */
    private void updateContentSwitchIv() {
        updateContentSwitchIv(contentIv);
        updateContentSwitchIv(mContentIvBg);
        updatePlayBtBg();
    }

    /** 更新图片或背景框动画*/
    private void updateContentSwitchIv(View contentBtn) {
        // Shown is translation 0 with rotation 0; hidden is dimen_35 lower and turned 180 degrees.
        // When nothing has to move, the set starts with no child animators.
        int translateDistance = getResources().getDimensionPixelSize(R.dimen.dimen_35);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(504);
        animatorSet.setTarget(contentBtn);
        float contentBtnTranslationY = contentBtn.getTranslationY();
        if (isShowBottom) {
            if (!Utils.isNearlyEqual(contentBtnTranslationY, 0)) {
                animatorSet.play(ObjectAnimator.ofFloat(contentBtn, "translationY", translateDistance, 0))
                        .with(ObjectAnimator.ofFloat(contentBtn, "rotation", 180f, 0));
            }
        } else {
            if (Utils.isNearlyEqual(contentBtnTranslationY, 0)) {
                animatorSet.play(ObjectAnimator.ofFloat(contentBtn, "translationY", 0, translateDistance))
                        .with(ObjectAnimator.ofFloat(contentBtn, "rotation", 0, 180));
            }
        }
        animatorSet.start();
    }

    private void showContentView(PictureReadingActivity activity, ResourceDetailSet resourceDetailSet, ChapterItem chapterItem, DownloadPictureItem downloadPictureItem) {
        ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
        // The id must be set before initImageView, which reads mChapterItemId on the io thread.
        mChapterItemId = chapterItem.id;
        initPageTitle(chapterItem);
        setPageNum(mCurrIndex, mChapterCount);
        showChapterDir(resourceDetailSet);
        initTextContent(activity, resourceDetail, downloadPictureItem);
        initImageView(resourceDetail);
        pageStateView.setVisibility(GONE);
        pageStateView.setHideBtnDirFlag(isHideBtnDir);
        // Content pages keep the state view hidden but still mark it STATE_GONE, which
        // updatePlayBtVisibility checks.
        pageStateView.showStateView(FlipPageStateView.STATE_GONE);
        viewState = VIEW_STATE_NORMAL;
    }

    /**
     * The buy view hides the title and page number and uses STATE_BUY.
     */
    private void showBuyView(ChapterItem chapterItem){
        pageStateView.setVisibility(VISIBLE);
        pageTitleView.setVisibility(GONE);
        mPageNumFtv.setAlpha(0f);
        // The chapter name goes to the state view because the title view is hidden on this path.
        pageStateView.setTitle(chapterItem.name);
        viewState = VIEW_STATE_BUY;
        pageStateView.setHideBtnDirFlag(isHideBtnDir);
        pageStateView.showStateView(FlipPageStateView.STATE_BUY);
        pageStateView.setBuyData(chapterItem);
    }

    /**
     * showChapterDir
     *
     * Description:
     * 展现目录页面
     */
    private void showChapterDir(ResourceDetailSet resourceDetailSet) {
        pageTitleView.showChapterDir(resourceDetailSet);
    }

    /**
     * Auto-read uses STATE_ERROR; otherwise STATE_LOADING is shown with its progress reset to "0%".
     */
    private void showStateErrorView(boolean isAutoRead, ChapterItem chapterItem){
        pageStateView.setVisibility(VISIBLE);
        pageTitleView.setVisibility(GONE);
        mPageNumFtv.setAlpha(0f);
        pageStateView.setTitle(chapterItem.name);
        // viewState is ERROR for both the auto-read error and the loading view, so callers cannot
        // tell these apart by viewState.
        viewState = VIEW_STATE_ERROR;
        pageStateView.setHideBtnDirFlag(isHideBtnDir);
        if (isAutoRead) {
            pageStateView.showStateView(FlipPageStateView.STATE_ERROR);
        } else {
            pageStateView.showStateView(FlipPageStateView.STATE_LOADING);
            pageStateView.updateProgress("0%");
        }
    }

    /**
     * Static description of the onClick join point, built once in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Cached MediaPlayApply annotation of onClick, filled on the first click.
     */
    private static Annotation ajc$anno$0;
    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FlipPageView.java", FlipPageView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageView", "android.view.View", "v", "", "void"), 482);
    }

    /**
     * Static so the closure can call it with the view instance. Ids other than the three wired in
     * init are ignored; the lock click always posts LockStateEvent(true), and rapid repeat clicks
     * on the language switch are dropped through Utils.isRapidClick.
     */
    static final void handleClick(FlipPageView flipPageView, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.lock_iv:
                EventBus.getDefault().post(new LockStateEvent(true));
                break;
            case R.id.content_iv:
                if (flipPageView.hasContent) {
                    EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_DESC));
                } else {
                    ToastUtil.showText("暂无文本");
                }
                break;
            case R.id.iv_language_switch:
                if (!Utils.isRapidClick()) {
                    EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_SWITCH_LANGUAGE));
                }
                break;
        }
    }

    // 不声明受检异常而原样重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Closure that MediaPlayAspect proceeds through; run ignores its args, uses the state captured
     * in onClick, and returns null because onClick is void.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            FlipPageView.handleClick((FlipPageView) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
