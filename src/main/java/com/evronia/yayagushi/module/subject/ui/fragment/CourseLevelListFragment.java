/*
 * Shows a horizontally scrolling list of course levels for one subject and hands the chosen level
 * back to the hosting activity. onCreateView reads the subject and current level from the
 * arguments and creates the presenter, then the list and refresh layout, then the listeners, and
 * then requests the list. The listeners need the adapter and the request needs the presenter, so
 * that order matters. The presenter answers through the view contract with showLevelList,
 * hideContent and getErrorView. Tapping a level returns its id and name with RESULT_OK and
 * finishes the activity, while the back button finishes it through MediaPlayAspect, which plays a
 * click sound.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.subject.mvp.contract.CourseLevelListContract;
import com.evronia.yayagushi.module.subject.mvp.model.CourseLevelListModel;
import com.evronia.yayagushi.module.subject.mvp.presenter.CourseLevelListPresenter;
import com.evronia.yayagushi.module.subject.ui.adapter.CourseLevelListAdapter;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class CourseLevelListFragment extends BaseFragment implements CourseLevelListContract.ICourseLevelListView {

    /**
     * Both result keys carry the app package name as a prefix, so the caller must read them
     * through these constants.
     */
    public static final String EXTRA_LEVEL_ID = Cfg.getPackageName() + ".EXTRA_LEVEL_ID";
    public static final String EXTRA_LEVEL_NAME = Cfg.getPackageName() + ".EXTRA_LEVEL_NAME";

    private View rootView;
    private RecyclerView recyclerView;
    private CourseLevelListAdapter adapter;

    /**
     * Holds -1 when the arguments lack the subject key, and stays 0 when there are no arguments at
     * all.
     */
    private long subjectId;

    /**
     * A value of 0, which Bundle.getLong returns when the key is missing, means no level was
     * preset; showLevelList then replaces it with the first level's id.
     */
    private long levelId;

    private CourseLevelListPresenter presenter;

    private HorizontalSmoothRefreshLayout refreshLayout;

    public static CourseLevelListFragment newInstance(Bundle args) {
        CourseLevelListFragment fragment = new CourseLevelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.course_level_list_frg_layout, container, false);
        initData();
        initViews();
        initListeners();
        loadLevelList();
        return rootView;
    }

    private void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            // addPageParam is given the subject id even when it fell back to -1.
            subjectId = arg.getLong(CourseListFragment.subjectIdExtraKey, -1);
            levelId = arg.getLong(EXTRA_LEVEL_ID);
            addPageParam("m3", subjectId);
        }
        presenter = new CourseLevelListPresenter(new CourseLevelListModel(), this);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        HomeModuleMoreDecoration decoration = new HomeModuleMoreDecoration(
                getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CourseLevelListAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new MaterialHeader(rootView.getContext()));
        refreshLayout.setFooterView(new MaterialFooter(rootView.getContext()));
        // Load-more stays enabled, a refresh shows no minimum loading time, and the refresh view
        // is kept visible once triggered.
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisablePerformLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        refreshLayout.setLoadingMinTime(0);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setRatioToKeep(1.0f);
        refreshLayout.setRatioToRefresh(1.0f);
    }


    private void initListeners() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

        adapter.setOnClickListeners(new CourseLevelListAdapter.OnClickListeners() {
            @Override
            public void onItemClick(int position, long levelId, String levelName) {
                // The levelId parameter shadows the field, hence the qualified access. Rows are
                // redrawn only when the tapped level differs from the fragment's current one,
                // starting with the adapter's previously selected row.
                if (CourseLevelListFragment.this.levelId != levelId) {
                    CourseLevelListFragment.this.adapter.refreshItem(CourseLevelListFragment.this.adapter.getSelectedPosition());
                    CourseLevelListFragment.this.adapter.refreshItem(position);
                }
                // After the fragment is detached getActivity can be null, so the result is set
                // only while it is still attached.
                if (getActivity() != null && isAdded()) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_LEVEL_ID, levelId);
                    result.putExtra(EXTRA_LEVEL_NAME, levelName);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
            }
        });
    }

    private void loadLevelList() {
        // The second argument is passed through to the presenter unchanged.
        presenter.requestLevelList(subjectId, 272);
    }

    @Override
    public void showLevelList(CourseLevelData result) {
        if (result != null && result.levelList != null) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            List<CourseLevelData.LevelBean> levelList = result.levelList;
            int selectedPosition = 0;
            // With ids [5, 8, 11] and levelId 0, levelId becomes 5 and selectedPosition 0. With
            // levelId 8 the loop stops at index 1. With levelId 99 no match is found, so
            // selectedPosition stays 0 while levelId stays 99.
            if (levelList != null && levelList.size() > 0) {
                if (levelId == 0) {
                    levelId = levelList.get(0).id;
                }
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelId == levelList.get(i).id) {
                        selectedPosition = i;
                        break;
                    }
                }
                refreshLayout.setDisableWhenAnotherDirectionMove(true);
            }
            // The selection is set before the data, so the adapter already knows which row to
            // highlight when the new list binds.
            adapter.setSelectedPosition(selectedPosition);
            adapter.setData(levelList);
            // Pin the content only when the refresh layout is narrower than the root view
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnablePinContentView(refreshLayout.getMeasuredWidth() < rootView.getMeasuredWidth());
                }
            });
            // The scroll is skipped when the adapter holds no items, which happens when levelList
            // arrived empty.
            if (adapter.getDataSize() > 0) {
                recyclerView.smoothScrollToPosition(selectedPosition);
            }
        }
    }

    @Override
    public void hideContent() {
        // INVISIBLE keeps the list's space in the layout, so the error view can appear without the
        // surrounding views shifting.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getErrorView() {
        // Looked up on each call rather than cached in a field.
        return rootView.findViewById(R.id.fl_error_layout);
    }

    /**
     * Back button listener; its click is routed through {@link MediaPlayAspect} to play a click sound.
     */
    static class BackClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer. It describes onClick's signature, and each click
         * pairs it with the listener and the clicked view.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        /**
         * Caches the MediaPlayApply annotation after the first reflective lookup in onClick, so
         * later clicks skip getDeclaredMethod.
         */
        private static Annotation onClickAnnotation;
        final CourseLevelListFragment fragment;

        static {
            initStaticPart();
        }

        BackClickListener(CourseLevelListFragment fragment) {
            this.fragment = fragment;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("CourseLevelListFragment.java", BackClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.evronia.yayagushi.module.subject.ui.fragment.CourseLevelListFragment$BackClickListener", "android.view.View",
                            "v", "", "void"), 109);
        }

        /**
         * Holds the actual back behaviour. It runs only through AjcClosure1, so finishing the
         * activity depends on MediaPlayAspect proceeding with the join point it receives.
         */
        static final void onClickAdvice(BackClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.fragment.getActivity() != null && listener.fragment.isAdded()) {
                listener.fragment.getActivity().finish();
            }
        }

        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                // Each click gets a fresh join point, and the listener, view and join point are
                // packed into the closure's state.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = {this, view, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = BackClickListener.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                // The aspect receives both the proceeding join point and the annotation, whose
                // sounds value names the file to play.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Anything thrown, checked or not, leaves onClick unchanged instead of being
                // wrapped.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the throwable is thrown as-is while the
            // compiler treats it as unchecked.
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Reads the listener, view and join point from the closure's stored state, filled
                // by the constructor, and ignores the args parameter.
                BackClickListener.onClickAdvice((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
