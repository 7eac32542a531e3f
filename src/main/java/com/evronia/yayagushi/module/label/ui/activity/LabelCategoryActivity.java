/*
 * Shows label categories as a tab indicator above a pager, with an "all" tab inserted first.
 * onCreate reads the label type, category and title from the intent extras and starts the
 * presenter's category load. showCategoryNav then builds the header, indicator and pager from the
 * result and selects the tab matching the requested category. A saved page index survives
 * recreation through "extra_index" and, when restored before the data arrives, overrides the
 * requested category. Clicks on the back and filter buttons and on the "all" tab go to
 * MediaPlayAspect.playClickSound together with their MediaPlayApply annotation and a closure that
 * runs the real handler.
 */
package com.evronia.yayagushi.module.label.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.label.CategoryNavInfo;
import com.evronia.yayagushi.module.label.mvp.contract.LabelCategoryContract;
import com.evronia.yayagushi.module.label.mvp.model.LabelCategoryModel;
import com.evronia.yayagushi.module.label.mvp.presenter.LabelCategoryPresenter;
import com.evronia.yayagushi.module.label.ui.fragment.AllLabelHomeFragment;
import com.evronia.yayagushi.module.label.ui.fragment.LabelHomeFragment;
import com.evronia.yayagushi.module.label.ui.fragment.NewAllLabelHomeFragment;
import com.evronia.yayagushi.module.label.ui.fragment.NewLabelHomeFragment;
import com.evronia.yayagushi.module.rank.ui.adapter.IndicatorAdapter;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.view.IndicatorLayout;
import com.evronia.yayagushi.view.NoScrollViewPager;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 标签分类
 */
public class LabelCategoryActivity extends BaseActivity implements View.OnClickListener, LabelCategoryContract.View {

    /**
     * Join point descriptions for onClick and playAllVoice are built once in the static
     * initializer; the annotation fields are filled lazily on first use.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static Annotation onClickAnnotation;
    private static JoinPoint.StaticPart playAllVoiceJoinPoint = null;
    private static Annotation playAllVoiceAnnotation;

    /**
     * labelTypeId and categoryId come from the extras, -1 without extras; currentIndex is the
     * pager position to keep or restore.
     */
    private int labelTypeId = -1, categoryId = -1, currentIndex;
    private String title;
    /**
     * Set once a saved "extra_index" has been read, so showCategoryNav and onSaveInstanceState
     * prefer that index over the requested category.
     */
    private boolean hasRestoredIndex;

    private IndicatorLayout indicatorLayout;
    private NoScrollViewPager viewPager;
    private LinearLayout parentLayout;
    private FontTextView titleView;
    private ImageView backButton, filterButton;
    private LabelCategoryPresenter presenter;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LabelCategoryActivity.java", LabelCategoryActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity",
                        "android.view.View", "v", "", "void"), 95);
        playAllVoiceJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playAllVoice", "com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity",
                        "", "", "", "void"), 167);
    }

    @Override
    protected String getPageName() {
        return "标签类别页";
    }

    @Override
    public void showCategoryNav(List<CategoryNavInfo.CategoryNavItem> datas, CategoryNavInfo.CategoryNavItem labelTypeItem) {
        // A null or empty result becomes a new list, since addAllItem inserts into it.
        final List<CategoryNavInfo.CategoryNavItem> list = CollectionsUtil.isEmpty(datas) ? new ArrayList<CategoryNavInfo.CategoryNavItem>() : datas;
        // Only showLine == 2 selects the new style: a header with a filter button and the New*
        // fragments in the pager.
        boolean showLine = isShowingLine(labelTypeItem);
        addHeaderView(showLine);
        // From here on index 0 is the "all" entry and real categories start at 1, which the
        // indicator, the adapter and findSelectedPosition all rely on.
        addAllItem(list);
        updateTitle(labelTypeItem);
        findSelectedPosition(list);
        setupIndicator(list);
        // A page index restored before the categories arrived takes precedence over the extras.
        int selected = hasRestoredIndex && currentIndex < list.size() ? currentIndex : findSelectedPosition(list);
        // Pager and indicator are set to the same position without animation so they start in
        // step.
        viewPager.setAdapter(new LabelIndicatorAdapter(getSupportFragmentManager(), list, labelTypeItem, showLine));
        viewPager.setCurrentItem(selected, false);
        indicatorLayout.setSelectPos(selected, false);
    }

    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        parentLayout = findViewById(R.id.ll_parent);
    }

    @Override
    public View getContainerView() {
        return findViewById(R.id.fl_container);
    }

    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the ids are -1; with extras but a missing key, Bundle.getInt yields 0.
        labelTypeId = bundle == null ? -1 : bundle.getInt("labelTypeId");
        categoryId = bundle == null ? -1 : bundle.getInt("id");
        // The default title is used only without extras; a missing "title" key leaves null, which
        // updateTitle shows only when no label type item arrives.
        title = bundle == null ? getResources().getString(R.string.label_category_title) : bundle.getString("title");
        // Passes this activity as the contract's View for the presenter.
        presenter = new LabelCategoryPresenter(new LabelCategoryModel(), this);
        presenter.loadCategory(labelTypeId);
    }

    @Override
    @MediaPlayApply({"btn_default_click_voice.mp3"})
    public void onClick(View v) {
        // Builds a join point for this call and hands it, with a closure wrapping handleClick, to
        // MediaPlayAspect; the closure is what runs the actual click handling.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new HandleClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The MediaPlayApply annotation is looked up by reflection only on the first click and
            // then cached in the static field.
            if (annotation == null) {
                annotation = LabelCategoryActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached through HandleClickClosure: back closes the activity, filter navigates on with the
     * label type, the current pager page and a request to open the filter board.
     */
    static final void handleClick(LabelCategoryActivity activity, View v, JoinPoint joinPoint) {
        // filterButton stays null in the old style, so only the back branch can match there.
        if (v == activity.backButton) {
            activity.finish();
        } else if (v == activity.filterButton) {
            JumpUtils.getInstance().createParameter(2).putInt("alltype_selected_pos", activity.labelTypeId)
                    .putInt("alltheme_select_pos", activity.viewPager.getCurrentItem()).putBoolean("open_filter_board", true).navigate(activity);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose findViewById calls need the layout, and
        // initViews before initData so the pager and parent layout exist before the load starts.
        setContentView(R.layout.activity_label_category);
        initViews();
        initData();
        // labelTypeId is already set by initData here, -1 without extras.
        setPublishInfo("b1", labelTypeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter only when one was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // restoreCurrentIndex records the saved page so a later showCategoryNav can reuse it.
        restoreCurrentIndex(savedInstanceState);
        viewPager.setCurrentItem(currentIndex, false);
    }

    private void restoreCurrentIndex(Bundle bundle) {
        // Only a bundle that contains "extra_index" marks the index as restored; otherwise
        // currentIndex and hasRestoredIndex stay unchanged.
        if (bundle != null && bundle.containsKey("extra_index")) {
            currentIndex = bundle.getInt("extra_index", 0);
            hasRestoredIndex = true;
            // When the indicator already exists, an index past its tab count falls back to 0;
            // before the header is built this check is skipped and showCategoryNav does the size
            // check instead.
            if (indicatorLayout != null && currentIndex >= indicatorLayout.getIndicatorSize()) {
                currentIndex = 0;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page shown, or the restored index while the categories are still loading.
        if (viewPager.getAdapter() != null) {
            outState.putInt("extra_index", viewPager.getCurrentItem());
        } else if (hasRestoredIndex) {
            outState.putInt("extra_index", currentIndex);
        }
    }

    private void setupIndicator(final List<CategoryNavInfo.CategoryNavItem> list) {
        // The initial indicator selection uses the category from the extras; showCategoryNav may
        // then move it to a restored index.
        indicatorLayout.setIndicatorData(getIndicatorNames(list), findSelectedPosition(list), new IndicatorAdapter.OnIndicatorListener() {
            @Override
            public void onClickIndicator(int position) {
                // The "all" tab goes through playAllVoice and its MediaPlayApply sound; other tabs
                // play a prompt tone keyed by their category id.
                if (position == 0) {
                    playAllVoice();
                } else {
                    CategoryNavInfo.CategoryNavItem item = list.get(position);
                    SoundPoolManager.getInstance().playPromptTone(item.id, 5);
                }
                // Pager and indicator are moved together so the selected tab and page match.
                viewPager.setCurrentItem(position, false);
                indicatorLayout.setSelectPos(position, false);
            }
        });
    }

    private void addHeaderView(boolean showLine) {
        int layout = showLine ? R.layout.header_new_label_category : R.layout.header_label_category;
        // Inflated without a parent and inserted at index 0 so the header sits above the rest of
        // the parent layout; this sets the header fields the rest of the class uses.
        View headerView = LayoutInflater.from(this).inflate(layout, null);
        parentLayout.addView(headerView, 0);
        indicatorLayout = headerView.findViewById(R.id.indicator);
        titleView = headerView.findViewById(R.id.tv_title);
        backButton = headerView.findViewById(R.id.iv_back);
        if (showLine) {
            //新样式下添加筛选按钮
            filterButton = headerView.findViewById(R.id.iv_filter);
            filterButton.setOnClickListener(this);
            indicatorLayout.setConstraintPercentWidth(1);
        }
        backButton.setOnClickListener(this);
    }

    private boolean isShowingLine(CategoryNavInfo.CategoryNavItem labelTypeItem) {
        // A null item means the old style.
        return labelTypeItem != null && labelTypeItem.showLine == 2;
    }

    private void updateTitle(CategoryNavInfo.CategoryNavItem labelTypeItem) {
        // The label type's name takes precedence over the title from the extras.
        titleView.setText(labelTypeItem != null ? labelTypeItem.name : title);
    }

    private void addAllItem(List<CategoryNavInfo.CategoryNavItem> datas) {
        // The "all" entry is inserted in place, so the caller's list grows by one.
        List<CategoryNavInfo.CategoryNavItem> items = datas;
        // The entry has id -1, so when categoryId is also -1 it is found at position 0, the same
        // as the default.
        items.add(0, new CategoryNavInfo.CategoryNavItem(-1, getString(R.string.label_all)));
    }

    private ArrayList<String> getIndicatorNames(List<CategoryNavInfo.CategoryNavItem> list) {
        // Names follow list order, so indicator position i matches pager position i; a null or
        // empty list gives no names.
        ArrayList<String> names = new ArrayList<>();
        if (!CollectionsUtil.isEmpty(list)) {
            for (CategoryNavInfo.CategoryNavItem item : list) {
                names.add(item.name);
            }
        }
        return names;
    }

    private int findSelectedPosition(List<CategoryNavInfo.CategoryNavItem> datas) {
        // Returns the first index whose id equals categoryId, else 0; an exception while scanning,
        // such as on a null list, is printed and also gives 0.
        int pos = 0;
        try {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).id == categoryId) {
                    pos = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    @MediaPlayApply({"label_category_all_tab_voice.mp3", "true"})
    private void playAllVoice() {
        // Same pattern as onClick: the closure runs playAllVoiceImpl while the aspect receives
        // this method's MediaPlayApply annotation.
        try {
            JoinPoint joinPoint = Factory.makeJP(playAllVoiceJoinPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PlayAllVoiceClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = playAllVoiceAnnotation;
            if (annotation == null) {
                annotation = LabelCategoryActivity.class.getDeclaredMethod("playAllVoice").getAnnotation(MediaPlayApply.class);
                playAllVoiceAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void playAllVoiceImpl(LabelCategoryActivity activity, JoinPoint joinPoint) {
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause;
        // the declared return value is never produced, which lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * One page per nav item, including the "all" entry at position 0.
     */
    private class LabelIndicatorAdapter extends FragmentPagerAdapter {
        private List<CategoryNavInfo.CategoryNavItem> navItems;
        private CategoryNavInfo.CategoryNavItem labelTypeItem;
        private boolean newStyle;

        LabelIndicatorAdapter(FragmentManager fm, List<CategoryNavInfo.CategoryNavItem> navItems, CategoryNavInfo.CategoryNavItem labelTypeItem, boolean newStyle) {
            super(fm);
            this.navItems = navItems;
            this.labelTypeItem = labelTypeItem;
            this.newStyle = newStyle;
        }

        @Override
        public Fragment getItem(int position) {
            currentIndex = position;
            // Position 0 is always an all-labels fragment, new or old by newStyle; other positions
            // get the category id of their nav item.
            if (position == 0 && newStyle) {
                // The label type id comes from the loaded item when present, else from the extras.
                return NewAllLabelHomeFragment.newInstance(labelTypeItem == null ? labelTypeId : labelTypeItem.id);
            }

            if (position == 0) {
                return AllLabelHomeFragment.newInstance(labelTypeItem == null ? labelTypeId : labelTypeItem.id);
            } else if (newStyle) {
                return NewLabelHomeFragment.newInstance(navItems.get(position).id, labelTypeItem == null ? labelTypeId : labelTypeItem.id);
            } else {
                return LabelHomeFragment.newInstance(navItems.get(position).id, labelTypeItem == null ? labelTypeId : labelTypeItem.id);
            }
        }

        @Override
        public int getCount() {
            return navItems.size();
        }
    }

    /**
     * Holds the activity, view and join point in state, in the order onClick passes them; run
     * ignores its own argument and calls handleClick with them.
     */
    public static class HandleClickClosure extends AroundClosure {
        public HandleClickClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            LabelCategoryActivity.handleClick((LabelCategoryActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }

    /**
     * Holds the activity and join point in state, in the order playAllVoice passes them; run
     * ignores its own argument and calls playAllVoiceImpl with them.
     */
    public static class PlayAllVoiceClosure extends AroundClosure {
        public PlayAllVoiceClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            LabelCategoryActivity.playAllVoiceImpl((LabelCategoryActivity) this.state[0], (JoinPoint) this.state[1]);
            return null;
        }
    }
}
