/*
 * Shows a chapter's text as swipeable pages in a ViewPager with dot indicators, and highlights the
 * word being read as playback advances. setData stores the subtitle word timings and splits the
 * Chinese and English content into pages on a background thread, then installs the active
 * language's adapter on the main thread. Playback drives highlighting through updatePlayPosition,
 * which walks the word list by time and calls updateLightTextView, which then schedules the next
 * poll of the activity's play position; this keeps the loop running until removeSrtRunnable.
 * Swiping past the first or last page posts a FlipViewPageEvent on EventBus. Each language keeps
 * its own page and word indexes, and resetIndexData clears them.
 */
package com.evronia.yayagushi.view.flip.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.SrtInfoBean;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.flip.event.FlipViewPageEvent;
import com.evronia.yayagushi.view.flip.util.TextPaintUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlipPageTextView extends FrameLayout {
    private TextPagerAdapter mChineseAdapter;
    private TextPagerAdapter mEnglishAdapter;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private View view;
    private List<View> indicatorView;

    /**
     * Minimum rightward swipe in pixels, on the first page, that posts FlipViewPageEvent(false);
     * the check is inclusive (>=).
     */
    private final int THRESHOLD_VALUE_TO_PRE_DISTANCE = 50;
    /**
     * Leftward swipe on the last page must exceed this many pixels (strictly greater) to post
     * FlipViewPageEvent(true).
     */
    private final int THRESHOLD_VALUE_TO_NEXT_DISTANCE = 100;

    private boolean isShow = true;
    private boolean isChinese = true;

    private List<SrtInfoBean.WordListBean> mChineseSrtList;
    private List<SrtInfoBean.WordListBean> mEnglishSrtList;
    private Runnable mSrtRunnable;
    /**
     * Saved page per language, so switchLanguage returns each language to the page it was on.
     */
    private int mChinesePageIndex;
    private int mEnglishPageIndex;
    /**
     * Cursors into each word list; the search methods only move them forward, and resetIndexData
     * or the first-word branch set them back to 0.
     */
    private int mChineseSrtIndex;
    private int mEnglishSrtIndex;
    private long mChapterId;
    private PictureReadingActivity mActivity;

    /**
     * Each inner list holds the text lines of one page, as returned by TextPaintUtil.parseText;
     * null when that language has no content.
     */
    private List<List<String>> mChineseTextList;
    private List<List<String>> mEnglishTextList;

    public FlipPageTextView(@NonNull Context context) {
        this(context, null);
    }

    public FlipPageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initData must run first so indicatorView exists, and initViews must run before setListeners
     * because the listeners attach to the inflated viewPager.
     */
    public FlipPageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        indicatorView = new ArrayList<>();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the visibility and
        // translation applied to view later affect the whole widget.
        view = LayoutInflater.from(getContext()).inflate(R.layout.pic_flip_item_text_view, this, true);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // The selected page is saved under whichever language is showing, so switching
                // languages does not overwrite the other language's position.
                if (isChinese) {
                    mChinesePageIndex = i;
                } else {
                    mEnglishPageIndex = i;
                }
                updateIndicator(i);
            }
        });

        viewPager.setOnTouchListener(viewPageTouchListener);
    }

    /**
     * Detects swipes that go beyond the first or last page; returning false for everything else
     * leaves normal paging to the ViewPager.
     */
    private View.OnTouchListener viewPageTouchListener = new View.OnTouchListener() {
        float startX;
        float endX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Triggers this widget's click handling on every touch down, before the swipe
                    // start is recorded.
                    performClick();
                    startX = event.getX();   //获取触摸位置相对于控件的X坐标
                    break;
                case MotionEvent.ACTION_UP:
                    endX = event.getX();
                    Log.i("hmm", "startX = " + startX + "--endX = " + endX);
                    // Positive means the finger moved left, toward the next page. Example: start
                    // 300, end 180 gives 120, which passes the next threshold of 100 on the last
                    // page.
                    float endtoStart = startX - endX;
                    int index;
                    int listSize;
                    if (isChinese && mChineseTextList != null) {
                        index = mChinesePageIndex;
                        listSize = mChineseTextList.size();
                    } else if (!isChinese && mEnglishTextList != null) {
                        index = mEnglishPageIndex;
                        listSize = mEnglishTextList.size();
                    } else {
                        // With no text list, index 0 and size 0 mean only the previous-edge check
                        // can fire, because 0 never equals listSize - 1 = -1.
                        index = 0;
                        listSize = 0;
                    }

                    // Example: on the first page, start 100 and end 160 give -60; its absolute
                    // value 60 is at least 50, so the event is posted and ACTION_UP is consumed.
                    if (index == 0 && endtoStart < 0 && Math.abs(endtoStart) >= THRESHOLD_VALUE_TO_PRE_DISTANCE) {
                        EventBus.getDefault().post(new FlipViewPageEvent(false));
                        return true;
                    } else if (index == listSize - 1 && endtoStart > THRESHOLD_VALUE_TO_NEXT_DISTANCE) {
                        EventBus.getDefault().post(new FlipViewPageEvent(true));
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * srt must be non-null. The adapters stay unset until the background parse finishes, and
     * updatePlayPosition skips highlighting while they are null.
     */
    public void setData(PictureReadingActivity activity, boolean isShow, boolean isChinese, long chapterId, SrtInfoBean srt) {
        this.mActivity = activity;
        this.isChinese = isChinese;
        this.mChapterId = chapterId;
        this.isShow = isShow;
        // INVISIBLE, not GONE, so the widget keeps its layout space while hidden.
        view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

        mChineseSrtList = srt.wordList;
        mEnglishSrtList = srt.englishWordList;

        initTextAdapter(srt);
    }

    private void initTextAdapter(SrtInfoBean srt) {
        // Text measuring and page splitting run on Schedulers.io and the result is handled on the
        // main thread. The emitted value is ignored; the consumer reads the isChinese field when
        // it runs, so a switchLanguage call made in between still takes effect.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                initChineseAdapter(srt.content);
                initEnglishAdapter(srt.englishContent);
                e.onNext(isChinese);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The adapter is set on the main thread because the ViewPager belongs to
                        // the UI. The previous chapter's pages are cleared first.
                        viewPager.setAdapter(null);
                        // Hides the indicator row before setAdapter rebuilds it for the new page
                        // count.
                        addIndicator(0);
                        setAdapter(isChinese);
                        // DepthPageTransformer is set with reverse drawing order true, so pages on
                        // the right are drawn first.
                        viewPager.setPageTransformer(true, new DepthPageTransformer());
                    }
                });
    }

    private void initChineseAdapter(String contentZh) {
        // Empty content leaves both the list and the adapter null, so setAdapter and
        // updatePlayPosition do nothing for this language.
        if (TextUtils.isEmpty(contentZh)) {
            mChineseTextList = null;
            mChineseAdapter = null;
            return;
        }

        // Chinese is parsed with the flag false and English with true; the result has one list of
        // lines per page.
        mChineseTextList = TextPaintUtil.parseText(getContext(),
                false, 2, contentZh);
        mChineseAdapter = new TextPagerAdapter(true, mChineseTextList);
    }


    private void initEnglishAdapter(String contentEn) {
        if (TextUtils.isEmpty(contentEn)) {
            mEnglishTextList = null;
            mEnglishAdapter = null;
            return;
        }

        mEnglishTextList = TextPaintUtil.parseText(getContext(),
                true, 2, contentEn);
        mEnglishAdapter = new TextPagerAdapter(false, mEnglishTextList);
    }

    /**
     * Switches to the other language's adapter and restores that language's saved page.
     */
    public void switchLanguage(boolean isChinese) {
        this.isChinese = isChinese;
        setAdapter(isChinese);
    }

    private void setAdapter(boolean isShowChinese) {
        if (isShowChinese) {
            if (mChineseTextList != null) {
                setAdapter(mChineseAdapter, mChinesePageIndex, mChineseTextList.size());
            }
        } else {
            if (mEnglishTextList != null) {
                setAdapter(mEnglishAdapter, mEnglishPageIndex, mEnglishTextList.size());
            }
        }
    }

    /**
     * addIndicator runs before setCurrentItem so the dots exist when onPageSelected indexes them.
     * If pageIndex is not 0, setCurrentItem fires onPageSelected, which moves the dot away from
     * the 0 set by addIndicator.
     */
    private void setAdapter(TextPagerAdapter adapter, int pageIndex, int listSize) {
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            addIndicator(listSize);
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Dots are built only when there is more than one page. Both the views and indicatorView are
     * cleared first, so their count always matches the page count.
     */
    private void addIndicator(int listSize) {
        if (listSize > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            indicatorLayout.removeAllViews();
            indicatorView.clear();
            for (int i = 0; i < listSize; i++) {
                View indicator = newIndicator(i);
                indicatorLayout.addView(indicator);
                indicatorView.add(indicator);
            }
            updateIndicator(0);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every dot starts at the dimen_5 size; every dot after the first gets a dimen_6 left margin
     * as spacing.
     */
    private View newIndicator(int position) {
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_5));
        if (position > 0) {
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_6);
        }
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.flip_indicator_bg);
        return view;
    }

    /**
     * Shrinks all dots to dimen_3 and unselects them, then enlarges the chosen dot to dimen_4 and
     * selects it; position must be within indicatorView.
     */
    private void updateIndicator(int position) {
        for (View view : indicatorView) {
            view.setSelected(false);
            setViewSize(view, getResources().getDimensionPixelSize(R.dimen.dimen_3));
        }
        View view = indicatorView.get(position);
        setViewSize(view, getResources().getDimensionPixelSize(R.dimen.dimen_4));
        view.setSelected(true);
    }

    private void setViewSize(View view, int size) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Pages at position 0 or to the left stay opaque in place. An incoming page at position p in
     * (0,1] is shifted left by p page widths so it stays under the current page and fades in.
     * Example: at 0.5, alpha is 0.5 and the shift is half a width, so it sits at x=0. Pages beyond
     * ±1 are transparent.
     */
    private static class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) {
                view.setAlpha(0.0F);
            } else if (position <= 0) {
                view.setAlpha(1);
                view.setTranslationX(0);
            } else if (position <= 1) {
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
            } else {
                view.setAlpha(0.0F);
            }
        }
    }

    /**
     * Holds one page's inclusive range of word indexes in the whole text and its live highlight
     * view; -1 means the range is not bound yet.
     */
    private static class FlipTextViewData {
        public FlipLightTextView lightTextView;
        public int startIndex = -1;
        public int endIndex = -1;

    }

    /**
     * Builds one page per inner list. viewDataArray maps word indexes from the subtitle list to a
     * page and to a position within that page.
     */
    private static class TextPagerAdapter extends PagerAdapter {

        private FlipTextViewData[] viewDataArray;
        private List<List<String>> textList;
        private boolean isChinese;

        TextPagerAdapter(boolean isChinese, List<List<String>> textList) {
            this.isChinese = isChinese;
            this.textList = textList;
            // With a null or empty list, viewDataArray stays null and all range bookkeeping and
            // highlighting is skipped.
            if (this.textList != null && !this.textList.isEmpty()) {
                viewDataArray = new FlipTextViewData[this.textList.size()];
            }
        }

        @Override
        public int getCount() {
            return textList == null ? 0 : textList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The inflated page view is its own key object, as returned from instantiateItem.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Drops the reference to the detached highlight view so updates stop reaching it, but
            // keeps the range so later pages can still compute their start.
            if (viewDataArray != null && position < viewDataArray.length && viewDataArray[position] != null) {
                viewDataArray[position].lightTextView = null;
            }
            container.removeView((View) object);
        }

        @NonNull
        public View createPageView(@NonNull ViewGroup parent, int position) {
            // Inflated with no parent and added to the container manually below.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_flip_item_page_content, null);
            FlipTextView textView = (FlipTextView) view.findViewById(R.id.ftv_content);
            FlipLightTextView lightTextView = (FlipLightTextView) view.findViewById(R.id.ftv_light_text);
            List<String> lineList = textList.get(position);
            textView.setLineList(lineList);
            lightTextView.setLineList(lineList);
            bindViewData(position, lineList, lightTextView);
            parent.addView(view);
            return view;
        }

        /**
         * Only the current page is updated. index is converted to a page-local index, and reaching
         * endIndex advances the page. Example: range 0..41 and index 41 highlight local 41 and
         * then move to page 2. The range allows 5 indexes past endIndex. An index of -1, as sent
         * for clear and unchanged updates, fails the check whenever startIndex is 0 or more.
         */
        public void updateLightText(int type, boolean isChinese, int index, ViewPager viewPager) {
            if (viewDataArray != null && viewPager.getCurrentItem() < viewDataArray.length) {
                FlipTextViewData viewData = viewDataArray[viewPager.getCurrentItem()];
                if (viewData != null && viewData.lightTextView != null && index >= viewData.startIndex && index <= viewData.endIndex + 5) {
                    viewData.lightTextView.updateLightTextView(type, isChinese, index - viewData.startIndex);
                    if (index >= viewData.endIndex) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        }

        public void resetLightText() {
            if (viewDataArray != null && viewDataArray.length > 0) {
                for (FlipTextViewData viewData : viewDataArray) {
                    if (viewData != null && viewData.lightTextView != null) {
                        viewData.lightTextView.resetLightTextView();
                    }
                }
            }
        }

        private void bindViewData(int position, List<String> lineList, FlipLightTextView lightTextView) {
            if (lineList != null && viewDataArray != null && position < viewDataArray.length) {
                int tempIndex = -1;
                if (viewDataArray[position] == null) {
                    viewDataArray[position] = new FlipTextViewData();
                }
                if (position > 0 && viewDataArray[position - 1] != null) {
                    tempIndex = viewDataArray[position - 1].endIndex;
                }

                int totalLength = 0;
                if (isChinese) {
                    for (String line : lineList) {
                        totalLength += line.length();
                    }
                } else {
                    for (String line : lineList) {
                        totalLength += line.split(" ").length;
                    }
                }

                viewDataArray[position].startIndex = tempIndex + 1;
                viewDataArray[position].endIndex = tempIndex + totalLength;
                viewDataArray[position].lightTextView = lightTextView;
            }
        }
    }

    /**
     * Toggles the shown state and returns it. Hiding slides the widget down by its measured height
     * over 400 ms, but only if it is at rest; it stays VISIBLE while hidden. Showing makes it
     * visible and, if it is offset, slides it back 104 ms later.
     */
    public boolean switchView() {
        isShow = !isShow;
        float translationY = this.view.getTranslationY();
        if (isShow) {
            this.view.setVisibility(View.VISIBLE);
            if (!Utils.isNearlyEqual(translationY, 0.0F)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0.0F).setDuration(400L).start();
                    }
                }, 104L);
            }
        } else if (Utils.isNearlyEqual(translationY, 0.0F)) {
            ObjectAnimator.ofFloat(this.view, "translationY", 0.0F, view.getMeasuredHeight()).setDuration(400L).start();
        }

        return isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Resets both page indexes and word cursors, returns to the first page if pages exist, and
     * clears the highlights in both adapters.
     */
    public void resetIndexData() {
        mChinesePageIndex = 0;
        mEnglishPageIndex = 0;
        mChineseSrtIndex = 0;
        mEnglishSrtIndex = 0;
        if (this.viewPager != null && this.viewPager.getChildCount() > 0) {
            viewPager.setCurrentItem(0);
        }

        if (this.mChineseAdapter != null) {
            this.mChineseAdapter.resetLightText();
        }

        if (this.mEnglishAdapter != null) {
            this.mEnglishAdapter.resetLightText();
        }
    }

    /**
     * After forwarding the highlight, schedules the next poll. The wait is at least 100 ms,
     * otherwise the remaining word time plus 30. Example: 250 ms left gives 280 ms. One runnable
     * is created and reused for every poll.
     */
    public void updateLightTextView(int type, boolean isChinese, int index, int needWaitTime, ViewPager viewPager) {
        TextPagerAdapter adapter = (isChinese ? this.mChineseAdapter : this.mEnglishAdapter);
        if (adapter != null) {
            adapter.updateLightText(type, isChinese, index, viewPager);
        }

        int timeToNext = needWaitTime < 100 ? 100 : needWaitTime + 30;
        if (mSrtRunnable == null) {
            mSrtRunnable = new Runnable() {
                @Override
                public void run() {
                    // Uses 0 when the activity is missing or finishing; otherwise reads the play
                    // position through the context cast to PictureReadingActivity.
                    int time = (mActivity == null || mActivity.isFinishing()) ? 0 : ((PictureReadingActivity) getContext()).getCurrentPosition();
                    updatePlayPosition(false, time);
                }
            };
        }
        postDelayed(mSrtRunnable, timeToNext);
    }

    /**
     * Cancels pending polls, which stops the highlight loop until the next updateLightTextView
     * call.
     */
    public void removeSrtRunnable() {
        if (mSrtRunnable != null) {
            this.removeCallbacks(mSrtRunnable);
        }
    }


    /**
     * A time below 1, or a time before the first word, clears the highlight. A time inside the
     * first word resets the cursor to 0 and highlights it. Later times go to the forward scan.
     */
    private void updateLightTextByChinese(int time) {
        if (time < 1 || mChineseSrtList.isEmpty()) {
            updateLightTextView(FlipLightTextView.TYPE_CLEAR_LIGHT, true, -1, 0, viewPager);
            return;
        }

        SrtInfoBean.WordListBean wordBean = mChineseSrtList.get(0);
        if (time < wordBean.beginTime) {
            updateLightTextView(FlipLightTextView.TYPE_CLEAR_LIGHT, true, -1, 0, viewPager);
        } else if (time < wordBean.endTime) {
            mChineseSrtIndex = 0;
            updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, true, 0, 0, viewPager);
        } else {
            findChineseLightTextIndex(time);
        }
    }

    private void updateLightTextByEnglish(int time) {
        if (time < 1 || mEnglishSrtList.isEmpty()) {
            updateLightTextView(FlipLightTextView.TYPE_CLEAR_LIGHT, false, -1, 0, viewPager);
            return;
        }

        SrtInfoBean.WordListBean wordBean = mEnglishSrtList.get(0);
        if (time < wordBean.beginTime) {
            updateLightTextView(FlipLightTextView.TYPE_CLEAR_LIGHT, false, -1, 0, viewPager);
        } else if (time < wordBean.endTime) {
            mEnglishSrtIndex = 0;
            updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, false, 0, 0, viewPager);
        } else {
            findEnglishLightTextIndex(time);
        }
    }

    /**
     * Scans forward from the cursor. A time before the cursor's word gives remain-unchanged. A
     * time within a non-punctuation word highlights it and waits the remaining ms; anything
     * already passed is skipped. Example: word 1200–1500 at time 1300 waits 200 ms. If the scan
     * runs off the end, no update is sent and no further poll is scheduled.
     */
    private void findChineseLightTextIndex(int time) {
        while (mChineseSrtIndex < mChineseSrtList.size()) {
            SrtInfoBean.WordListBean word = mChineseSrtList.get(mChineseSrtIndex);
            if (word == null) {
                mChineseSrtIndex++;
                continue;
            }

            String text = word.word;
            // Entries with both times 0 are highlighted one per tick regardless of the play time,
            // as long as their first character fails isPunctuation.
            if (word.beginTime == 0 && word.endTime == 0 && !TextUtils.isEmpty(text) && !TextPaintUtil.isPunctuation(text.charAt(0))) {
                updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, true, mChineseSrtIndex, 0, viewPager);
                mChineseSrtIndex++;
                break;
            } else if (time < word.beginTime) {
                updateLightTextView(FlipLightTextView.TYPE_REMAIN_UNCHANGED, true, -1, 0, viewPager);
                break;
            } else if (time <= word.endTime && !TextUtils.isEmpty(text) && !TextPaintUtil.isPunctuation(text.charAt(0))) {
                updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, true, mChineseSrtIndex, word.endTime - time, viewPager);
                break;
            } else {
                mChineseSrtIndex++;
            }
        }
    }


    /**
     * Mirrors the Chinese scan using the English cursor, list and adapter.
     */
    private void findEnglishLightTextIndex(int time) {
        while (mEnglishSrtIndex < mEnglishSrtList.size()) {
            SrtInfoBean.WordListBean word = mEnglishSrtList.get(mEnglishSrtIndex);
            if (word == null) {
                mEnglishSrtIndex++;
                continue;
            }

            String text = word.word;
            if (word.beginTime == 0 && word.endTime == 0 && !TextUtils.isEmpty(text) && !TextPaintUtil.isPunctuation(text.charAt(0))) {
                updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, false, mEnglishSrtIndex, 0, viewPager);
                mEnglishSrtIndex++;
                break;
            } else if (time < word.beginTime) {
                updateLightTextView(FlipLightTextView.TYPE_REMAIN_UNCHANGED, false, -1, 0, viewPager);
                break;
            } else if (time <= word.endTime && !TextUtils.isEmpty(text) && !TextPaintUtil.isPunctuation(text.charAt(0))) {
                updateLightTextView(FlipLightTextView.TYPE_UPDATE_LIGHT_INDEX, false, mEnglishSrtIndex, word.endTime - time, viewPager);
                break;
            } else {
                mEnglishSrtIndex++;
            }
        }
    }

    /**
     * Ignored unless the activity's current chapter matches this widget's chapter and audio is
     * playing; playCompleted bypasses the playing check. Only the language currently shown is
     * highlighted, and it needs a non-empty word list and an adapter.
     */
    public void updatePlayPosition(boolean playCompleted, int time) {
        if (mActivity == null || mActivity.getCurrentChapterId() != mChapterId) {
            return;
        }

        boolean isPlaying = mActivity != null && mActivity.isPlaying();
        if (!playCompleted && !isPlaying) {
            return;
        }

        if (isChinese) {
            if (mChineseSrtList != null && !mChineseSrtList.isEmpty() && mChineseAdapter != null) {
                updateLightTextByChinese(time);
            }
        } else {
            if (mEnglishSrtList != null && !mEnglishSrtList.isEmpty() && mEnglishAdapter != null) {
                updateLightTextByEnglish(time);
            }
        }
    }

}
