/*
 * Runs a filter screen whose left panel switches between a classification list and a record list,
 * while the right side shows a FilterFragment built from the current selection. The presenter
 * loads FilterLabelData and hands it back through showLabels. showLabels applies launch selections
 * from intent extras, gives the same data object to both adapters and creates the fragment. Taps
 * in either list change that shared object in place, and updateSelectionState then turns the
 * selection into typeId, labelId, filterIds and isFilterAll for the fragment. The arrow, a list
 * title tap or a HideLeftEvent resize the panel through animatePanelWidth. The arrow click and the
 * first-visit guide voice reach MediaPlayAspect through AspectJ join points and closures.
 */
package com.evronia.yayagushi.module.filter.ui.activity;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.event.HideLeftEvent;
import com.evronia.yayagushi.event.UpdateOpenEvent;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.module.filter.mvp.contract.FilterLabelContract;
import com.evronia.yayagushi.module.filter.mvp.model.FilterLabelDataModel;
import com.evronia.yayagushi.module.filter.mvp.presenter.FilterLabelPresenter;
import com.evronia.yayagushi.module.filter.ui.adapter.BaseFilterLabelAdapter;
import com.evronia.yayagushi.module.filter.ui.adapter.FilterClassifyAdapter;
import com.evronia.yayagushi.module.filter.ui.adapter.FilterRecordAdapter;
import com.evronia.yayagushi.module.filter.ui.fragment.FilterFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Filter activity with left-panel classification and filter records.
 */
public class FilterActivity extends BaseActivity implements FilterLabelContract.View {

    /**
     * Static join point for the execution of playFilterGuideVoice. It must be set before that
     * method runs, because Factory.makeJP reads it.
     */
    private static JoinPoint.StaticPart guideVoicePoint = null;
    /**
     * Holds the MediaPlayApply annotation of playFilterGuideVoice once the first call has looked
     * it up.
     */
    private static Annotation guideVoiceAnnotation;

    // State
    private long labelId;
    /**
     * Query values sent to FilterFragment and recomputed by updateSelectionState. They keep their
     * earlier values when labelData is null or its selectIndex is out of range.
     */
    private long typeId;
    /**
     * restoreTypeSelection compares this against type ids, not list positions, even though it is
     * read from the "alltype_selected_pos" extra.
     */
    private int allTypeSelectedId;
    /**
     * Comma-separated ids of the selected filter items, such as "5,9", or "0" when the chosen type
     * has no filter rows.
     */
    private String filterIds = "0";
    /**
     * restoreThemeSelection applies this position to the label row of each type.
     */
    private int allThemeSelectPos;

    // UI
    private int collapsedWidth;
    /**
     * Pixel widths of the panel background, read from dimension resources in initData; every panel
     * animation runs between these two values.
     */
    private int expandedWidth;
    /**
     * Flipped when animatePanelWidth starts, not when it ends, so during an animation it already
     * holds the target state.
     */
    private boolean isPanelOpen = false;
    /**
     * Stays true until any selected type, label or filter index is above zero; see
     * resetIfSelected.
     */
    private boolean isFilterAll;

    // Views
    private RecyclerView leftList;
    private View leftLayoutBg;
    private RecyclerView leftRecordList;
    private ImageView arrowImage;
    private View arrowBg;

    // Adapters
    private FilterClassifyAdapter classifyAdapter;
    private FilterRecordAdapter recordAdapter;

    // Presenter & fragment
    private FilterLabelPresenter presenter;
    private FilterFragment filterFragment;

    // Data
    private FilterLabelData labelData;
    /**
     * Holds the animator from the latest animatePanelWidth call so that onDestroy can cancel it if
     * it is still running.
     */
    private ValueAnimator panelAnimator;
    private CompositeDisposable disposables;

    /**
     * Initializes join points for AOP voice guidance.
     */
    private static void initJoinPoints() {
        // Builds the static part for playFilterGuideVoice; the signature string gives modifiers,
        // name, declaring type, parameter types and names, exceptions and return type.
        Factory factory = new Factory("FilterActivity.java", FilterActivity.class);
        guideVoicePoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("2", "playFilterGuideVoice", "com.evronia.yayagushi.module.filter.ui.activity.FilterActivity", "", "", "", "void"),
                188
        );
    }

    static {
        // Runs at class load, so guideVoicePoint is ready before any instance can call
        // playFilterGuideVoice.
        initJoinPoints();
    }

    /**
     * Click listener for the classification and record lists.
     */
    private BaseFilterLabelAdapter.OnClickListener clickListener = new BaseFilterLabelAdapter.OnClickListener() {
        @Override
        public void onTitleClick() {
            // A title tap only opens the panel and does nothing when it is already open; it
            // refreshes the classification list that is about to appear before the animation
            // starts.
            if (!isPanelOpen) {
                classifyAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new UpdateOpenEvent(true));
                animatePanelWidth(collapsedWidth, expandedWidth);
            }
        }

        @Override
        public void onFilterSelected(int rowIndex, int selectIndex) {
            // labelData is the same object both adapters hold, so these writes change what they
            // show on their next refresh. Taps made before showLabels runs are ignored.
            if (labelData != null) {
                // Row 0 is the type row. For a type with labels, row 1 is the label row and row n
                // of 2 or more maps to filterList[n-2]; otherwise row n of 1 or more maps to
                // filterList[n-1]. For example, rowIndex 3 on a type with labels writes
                // filterList.get(1).
                if (rowIndex == 0) {
                    labelData.selectIndex = selectIndex;
                } else {
                    FilterLabelData.TypeListBean type = labelData.typeList.get(labelData.selectIndex);
                    if (!CollectionsUtil.isEmpty(type.labelList)) {
                        if (rowIndex == 1) {
                            type.selectIndex = selectIndex;
                        } else {
                            type.filterList.get(rowIndex - 2).selectIndex = selectIndex;
                        }
                    } else {
                        type.filterList.get(rowIndex - 1).selectIndex = selectIndex;
                    }
                }
                // Each selection recomputes the query values and pushes them to the fragment.
                refreshFragment();
            }
        }
    };

    @Override
    protected String getPageTitle() {
        return "找书页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData sets adapters on the lists found
        // there; the guide overlay is added between the two calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_act_home);
        initViews();
        showSearchGuide();
        initData();
        setPageCode("b2");
    }

    /**
     * Reset "All" flag when a filter is selected.
     */
    private void resetIfSelected(int selectIndex) {
        // Index 0 leaves the flag as it is, so isFilterAll stays true only if every index checked
        // is 0.
        if (selectIndex > 0) {
            isFilterAll = false;
        }
    }

    /**
     * Configures recycler view as vertical layout.
     */
    private void initVerticalList(RecyclerView view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        view.setLayoutManager(layoutManager);
    }

    /**
     * Restores the theme label selected on launch from the intent extra.
     */
    private void restoreThemeSelection(FilterLabelData data) {
        // Applies allThemeSelectPos to every type whose non-null labelList reaches that position;
        // types with shorter lists keep their selection. With the default 0, any non-empty label
        // list selects its first label and clears isFilterAll.
        List<FilterLabelData.TypeListBean> typeList = data.typeList;
        if (!CollectionsUtil.isEmpty(typeList)) {
            for (FilterLabelData.TypeListBean type : typeList) {
                List<FilterLabelData.TypeListBean.LabelListBean> labelList = type.labelList;
                if (labelList == null) {
                    continue;
                }
                for (FilterLabelData.TypeListBean.LabelListBean label : labelList) {
                    int index = labelList.indexOf(label);
                    if (index == allThemeSelectPos) {
                        type.selectIndex = index;
                        isFilterAll = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Restores the classification type selected on launch from the intent extra.
     */
    private void restoreTypeSelection(FilterLabelData data) {
        // The first type whose id equals allTypeSelectedId wins; if none matches, data.selectIndex
        // keeps its loaded value.
        List<FilterLabelData.TypeListBean> typeList = data.typeList;
        if (!CollectionsUtil.isEmpty(typeList)) {
            for (FilterLabelData.TypeListBean type : typeList) {
                int index = typeList.indexOf(type);
                if (type.id == allTypeSelectedId) {
                    data.selectIndex = index;
                    isFilterAll = false;
                    break;
                }
            }
        }
    }

    /**
     * Shows search guide overlay on first visit.
     */
    private void showSearchGuide() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(MainApplication.getAppContext());
        // The preference flag is written as soon as the overlay is added, so later visits skip the
        // guide even if this one is left without a tap.
        if (!prefs.getBoolean("pref_key_search_guide") && !Cfg.isGuideDisabled()) {
            View guideView = View.inflate(this, R.layout.search_guide_layout, null);
            Utils.addViewToContent(this, guideView);
            PreferencesUtil.getInstance(MainApplication.getAppContext()).setFlag("pref_key_search_guide", true);

            // A tap removes the overlay and stops any guide sound that is still playing.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.removeViewFromContent(FilterActivity.this, guideView);
                    SoundPoolManager.getInstance().stopSound();
                }
            });
            // The call goes through MediaPlayAspect, which receives the sound file named in this
            // method's annotation.
            playFilterGuideVoice();
        }
    }

    /**
     * Initializes UI views and event handlers.
     */
    private void initViews() {
        leftList = findViewById(R.id.filter_left_list);
        leftLayoutBg = findViewById(R.id.view_filter_left_layout_bg);
        leftRecordList = findViewById(R.id.filter_left_record_list);
        arrowImage = findViewById(R.id.iv_filter_left_arrow);
        arrowBg = findViewById(R.id.view_filter_arrow_bg);

        // Toggle panel on arrow click (with voice guidance)
        arrowBg.setOnClickListener(new ArrowClickListener(this));

        // Both lists need a layout manager before initData sets their adapters.
        initVerticalList(leftList);
        initVerticalList(leftRecordList);
    }

    /**
     * Sets up initial data and adapters.
     */
    private void initData() {
        // Starts as true; once labels arrive, the restore steps and updateSelectionState set the
        // final value.
        isFilterAll = true;
        disposables = new CompositeDisposable();

        classifyAdapter = new FilterClassifyAdapter();
        recordAdapter = new FilterRecordAdapter();
        // Both adapters share one listener, so a row tap is handled the same way whichever list is
        // visible.
        recordAdapter.setClickListener(clickListener);
        classifyAdapter.setClickListener(clickListener);

        leftList.setAdapter(classifyAdapter);
        leftRecordList.setAdapter(recordAdapter);

        presenter = new FilterLabelPresenter(new FilterLabelDataModel(), this);
        // Labels arrive later through showLabels, which first sets labelData and filterFragment;
        // until then, the null checks skip selections and refreshes.
        presenter.loadLabels();

        collapsedWidth = getResources().getDimensionPixelSize(R.dimen.dimen_124);
        expandedWidth = getResources().getDimensionPixelSize(R.dimen.dimen_365);
        // When this extra is true, the panel starts expanded with the classification list shown
        // and no animation; otherwise the layout's own width and visibility apply.
        isPanelOpen = getIntent().getBooleanExtra("open_filter_board", false);
        allTypeSelectedId = getIntent().getIntExtra("alltype_selected_pos", 0);
        allThemeSelectPos = getIntent().getIntExtra("alltheme_select_pos", 0);

        if (isPanelOpen) {
            leftList.setVisibility(View.VISIBLE);
            leftRecordList.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) leftLayoutBg.getLayoutParams();
            params.width = expandedWidth;
            leftLayoutBg.setLayoutParams(params);
        }
    }

    /**
     * Toggles left panel open/closed state.
     */
    final void toggleLeftPanel() {
        // The content description names the action the next tap will perform. The list about to
        // appear is refreshed, and UpdateOpenEvent carries the new open state.
        if (isPanelOpen) {
            arrowBg.setContentDescription(getResources().getString(R.string.open_left_filter));
            recordAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new UpdateOpenEvent(false));
            animatePanelWidth(expandedWidth, collapsedWidth);
        } else {
            arrowBg.setContentDescription(getResources().getString(R.string.close_left_filter));
            classifyAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new UpdateOpenEvent(true));
            animatePanelWidth(collapsedWidth, expandedWidth);
        }
    }

    /**
     * Updates selected filter parameters for content request.
     */
    private void updateSelectionState() {
        // Starts as true, and resetIfSelected clears it for each row whose index is above zero.
        // For example, type 0, label 0 and filters at 0 and 2 give false because of the last
        // filter.
        isFilterAll = true;
        FilterLabelData label = labelData;

        // When labelData is null or selectIndex is past the type list, only isFilterAll changes.
        if (label != null && label.selectIndex < label.typeList.size()) {
            FilterLabelData.TypeListBean type = label.typeList.get(label.selectIndex);
            resetIfSelected(label.selectIndex);

            if (type != null) {
                typeId = type.id;
                // No label list, or a label index past its end, gives labelId 0 and leaves
                // isFilterAll unchanged for this row.
                if (type.labelList != null && type.selectIndex < type.labelList.size()) {
                    labelId = type.labelList.get(type.selectIndex).id;
                    resetIfSelected(type.selectIndex);
                } else {
                    labelId = 0;
                }

                // When the type has no filter rows, filterIds falls back to "0".
                if (type.filterList != null && type.filterList.size() > 0) {
                    StringBuilder ids = new StringBuilder();
                    for (FilterLabelData.TypeListBean.FilterListBean filter : type.filterList) {
                        // A row whose selectIndex is past its item list is skipped and does not
                        // affect isFilterAll. A null item adds no id, but its index still counts.
                        if (filter != null && filter.selectIndex < filter.filterItems.size()) {
                            FilterLabelData.TypeListBean.FilterListBean.FilterItemsBean item = filter.filterItems.get(filter.selectIndex);
                            if (item != null) {
                                ids.append(item.id).append(",");
                            }
                            resetIfSelected(filter.selectIndex);
                        }
                    }
                    // Drops the trailing comma: ids 5 and 9 build "5,9," and end as "5,9". If no
                    // row added an id, filterIds becomes an empty string, not "0".
                    if (ids.length() > 0) {
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    filterIds = ids.toString();
                } else {
                    filterIds = "0";
                }
            }
        }
    }

    /**
     * Applies the current selection to the filter fragment.
     */
    private void refreshFragment() {
        updateSelectionState();
        if (filterFragment != null) {
            // Does nothing until showLabels has created the fragment.
            filterFragment.updateFilter(isFilterAll, labelId, typeId, filterIds);
        }
    }

    /**
     * Body of playFilterGuideVoice; the sound itself is played by the aspect.
     */
    static final void runGuideVoice(FilterActivity activity, JoinPoint point) {
    }

    @MediaPlayApply(sounds = "course_entry_guide_voice.mp3")
    private void playFilterGuideVoice() {
        try {
            // Binds this call to the static part made at class load, with the activity as both the
            // executing object and the target.
            JoinPoint jp = Factory.makeJP(guideVoicePoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // Order must stay [activity, join point]; AjcClosure1 reads the entries
            // by these indices.
            Object[] state = new Object[]{this, jp};
            // The aspect proceeds through this closure, whose run method calls runGuideVoice with
            // the saved activity and join point.
            ProceedingJoinPoint proceedingPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = guideVoiceAnnotation;
            if (annotation == null) {
                // Looked up by reflection only while the static field is empty, then stored there
                // for later calls.
                annotation = FilterActivity.class.getDeclaredMethod("playFilterGuideVoice").getAnnotation(MediaPlayApply.class);
                guideVoiceAnnotation = annotation;
            }
            // The aspect gets both the closure and the annotation that names the sound file.
            aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from reflection or the aspect leave this method
            // unchanged, without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Animates panel width change with smooth transition.
     */
    public void animatePanelWidth(final int fromWidth, final int toWidth) {
        // The animator counts from 0 to 100, and each value becomes a fraction. For example, going
        // from 200 to 600 px at progress 25 gives 200 + 0.25 × 400 = 300 px.
        panelAnimator = ValueAnimator.ofInt(0, 100);
        panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                int progress = ((Integer) animator.getAnimatedValue()).intValue();
                float fraction = progress / 100.0f;

                // isPanelOpen was already flipped below, so for an opening animation the list swap
                // and arrow image change wait for the last frame, and the classification list
                // appears only at full width.
                if (fraction == 1.0f && isPanelOpen) {
                    leftList.setVisibility(View.VISIBLE);
                    leftRecordList.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.icon_into_filter_01);
                }

                IntEvaluator evaluator = new IntEvaluator();
                int width = evaluator.evaluate(fraction, Integer.valueOf(fromWidth), Integer.valueOf(toWidth)).intValue();
                leftLayoutBg.getLayoutParams().width = width;
                leftLayoutBg.requestLayout();
            }
        });

        isPanelOpen = !isPanelOpen;
        // A closing animation switches to the record list and its arrow image at once, before the
        // width starts to shrink.
        if (!isPanelOpen) {
            leftList.setVisibility(View.GONE);
            leftRecordList.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.icon_into_filter_02);
        }

        // Sets the starting width at once so the first frame begins from fromWidth.
        leftLayoutBg.getLayoutParams().width = fromWidth;
        leftLayoutBg.requestLayout();

        panelAnimator.setInterpolator(new LinearInterpolator());
        // Linear timing over 150 ms makes the width change at a steady rate.
        panelAnimator.setDuration(150L);
        panelAnimator.setTarget(leftLayoutBg);
        panelAnimator.start();
    }

    /**
     * Displays filter labels and initializes fragment.
     */
    @Override
    public void showLabels(FilterLabelData data) {
        // Applies the launch selections first, then gives the same object to both adapters, so
        // later in-place edits show in both lists.
        labelData = data;
        restoreTypeSelection(data);
        restoreThemeSelection(data);
        recordAdapter.setFilterLabelData(data);
        classifyAdapter.setFilterLabelData(data);
        // Computes the query values the new fragment starts with.
        updateSelectionState();

        // Each call builds a new fragment from the current selection and panel state and shows it
        // in the container.
        filterFragment = FilterFragment.newInstance(isFilterAll, typeId, labelId, filterIds, isPanelOpen);
        FragmentUtil.showFragment(getSupportFragmentManager(), R.id.fragment_container, filterFragment);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.cl_content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            // A publish_type of 17 opens the consult screen; any other value, including the
            // default 8, is sent to JumpUtils for navigation.
            if (requestCode == 20003) {
                int type = data.getIntExtra("publish_type", 8);
                if (type == 17) {
                    QYManager.openConsult(MainApplication.getAppContext());
                } else {
                    JumpUtils.getInstance().createParameter(type).navigate(this);
                }
            } else if (requestCode == 10009
                    && data != null) {
                int type = data.getIntExtra("publish_type", 8);
                int index = data.getIntExtra("curr_index", 0);
                JumpUtils.getInstance()
                        .createParameter(type)
                        .putInt("curr_index", index)
                        .navigate(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any guide or click sound still playing when the screen closes.
        SoundPoolManager.getInstance().stopSound();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Cancels the latest animator so that no update frame changes views after destroy.
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        disposables.dispose();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Handles panel toggle event from EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HideLeftEvent event) {
        // Toggles from whatever the current state is, so this event also opens a closed panel;
        // MAIN thread mode keeps the view and animator calls on the UI thread.
        toggleLeftPanel();
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked or not, propagates as it is. The return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class ArrowClickListener implements View.OnClickListener {
        /**
         * The nested static initializer builds this, and makeJP in onClick reads it.
         */
        private static JoinPoint.StaticPart onClickJoinPoint = null;
        private static Annotation onClickAnnotation;
        /**
         * The activity whose panel a click toggles.
         */
        final FilterActivity activity;

        static {
            initJoinPoints();
        }

        /**
         * The actual click body, reached only through AjcClosure1.
         */
        static final void handleClick(ArrowClickListener listener, View view, JoinPoint point) {
            // Runs only through AjcClosure1.run, which is reached when the aspect proceeds the
            // join point built in onClick.
            listener.activity.toggleLeftPanel();
        }

        /**
         * Toggles left panel open/closed state.
         */
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // Records the listener as both this and target, with the clicked view as the
                // argument.
                JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] state = new Object[]{this, v, point};
                // Inside this class, the name resolves to the nested
                // ArrowClickListener.AjcClosure1, not to the activity's class of the same name, so
                // proceeding reaches handleClick.
                ProceedingJoinPoint proceedingPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    // Reflective lookup of onClick(View), stored in the static field for later
                    // clicks.
                    annotation = ArrowClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Initializes join points for AOP.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("FilterActivity.java", ArrowClickListener.class);
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.activity.FilterActivity$ArrowClickListener", "android.view.View", "v", "", "void"), 200);
        }

        ArrowClickListener(FilterActivity filterActivity) {
            this.activity = filterActivity;
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] initialState) {
                super(initialState);
            }

            @Override
            public Object run(Object[] args) {
                // Indices must match the order built in ArrowClickListener.onClick: [listener, view, join
                // point].
                Object[] closureState = this.state;
                ArrowClickListener.handleClick((ArrowClickListener) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
                return null;
            }
        }
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] initialState) {
            super(initialState);
        }

        @Override
        public Object run(Object[] args) {
            // Reads the state in the order playFilterGuideVoice built it and runs the empty
            // runGuideVoice body; returning null matches the void method.
            Object[] closureState = this.state;
            FilterActivity.runGuideVoice((FilterActivity) closureState[0], (JoinPoint) closureState[1]);
            return null;
        }
    }
}
