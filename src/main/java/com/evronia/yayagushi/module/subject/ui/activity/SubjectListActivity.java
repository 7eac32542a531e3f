/*
 * Lists subjects in a horizontal strip and opens the course list for the subject the user taps.
 * onCreate builds the presenter, views and listeners, then asks the presenter to load subjects.
 * The result returns through onSubjectsLoaded, and handleSubjects routes it to one of three
 * outcomes: an empty state, a direct jump when there is a single subject, or the filled list. A
 * back-button click goes through MediaPlayAspect, which receives a closure that finishes the
 * activity. Page opens and subject taps are each counted through StatisticsManager.
 */
package com.evronia.yayagushi.module.subject.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.subject.mvp.contract.SubjectContract;
import com.evronia.yayagushi.module.subject.mvp.model.SubjectModel;
import com.evronia.yayagushi.module.subject.mvp.presenter.SubjectPresenter;
import com.evronia.yayagushi.module.subject.ui.adapter.SubjectAdapter;
import com.evronia.yayagushi.module.subject.ui.fragment.CourseListFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.statistics.StatisticsManager;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 学科列表页面
 */
public class SubjectListActivity extends BaseActivity implements SubjectContract.ISubjectView {
    private View bgView;
    private SubjectPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * The last list delivered by the presenter; null until then, and kept unchanged if a later
     * callback brings null data.
     */
    private List<SubjectListData.SubjectBean> subjects;
    private SubjectAdapter adapter;
    private HorizontalSmoothRefreshLayout refreshLayout;
    /**
     * Group of the normal content views, hidden for the empty state and shown when two or more
     * subjects load.
     */
    private Group normalLayoutGroup;

    private void initPresenter() {
        this.presenter = new SubjectPresenter(new SubjectModel(), this);
    }

    private void initViews() {
        bgView = this.findViewById(R.id.view_bg);
        this.recyclerView = findViewById(R.id.rv_list);
        this.normalLayoutGroup = this.findViewById(R.id.group_normal_layout);
        // 设置适配器
        this.initRecyclerView();
        // 初始化刷新控件
        this.initRefreshLayout();
    }

    private void initRecyclerView() {
        // RecyclerView 的间隔
        HomeModuleMoreDecoration homeModuleDecoration =
                new HomeModuleMoreDecoration(
                        getResources().getDimensionPixelSize(R.dimen.dimen_24),
                        getResources().getDimensionPixelSize(R.dimen.dimen_14)
                );
        this.recyclerView.addItemDecoration(homeModuleDecoration);
        // RecyclerView 的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // subjects is still null here because loading starts later in onCreate; the adapter is
        // filled through setData once results arrive.
        this.adapter = new SubjectAdapter(this.subjects);
        // 为 RecyclerView 设置 Adapter
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initRefreshLayout() {
        this.refreshLayout = findViewById(R.id.refresh_layout);
        this.refreshLayout.setHeaderView(new MaterialHeader(this));
        this.refreshLayout.setFooterView(new MaterialFooter(this));
        this.refreshLayout.setDisableLoadMore(false);
        this.refreshLayout.setDisablePerformLoadMore(false);
        this.refreshLayout.setDisableWhenAnotherDirectionMove(true);
        this.refreshLayout.setLoadingMinTime(0);
        this.refreshLayout.setEnableKeepRefreshView(true);
        this.refreshLayout.setRatioToKeep(1);
        this.refreshLayout.setRatioToRefresh(1);
    }

    private void initListeners() {
        this.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        this.adapter.setOnItemClickListener(new SubjectAdapter.OnClickListener() {
            @Override
            public void onItemClick(SubjectListData.SubjectBean subjectItem) {
                // Opens the course list with the tapped subject's id and name, the same parameters
                // handleSubjects uses when there is only one subject.
                JumpUtils.getInstance().createParameter(41)
                        .putLong(CourseListFragment.subjectIdExtraKey, subjectItem.id)
                        .putString(CourseListFragment.subjectNameExtraKey, subjectItem.name)
                        .navigate(SubjectListActivity.this);

                // 点击课程计数
                StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_subject_click_count",
                        50, String.valueOf(subjectItem.id)));
            }
        });
    }

    private void loadData() {
        this.presenter.loadSubjects(272);
    }

    /**
     * 展示空数据状态
     */
    private void showEmptyState () {
        if (normalLayoutGroup.getVisibility() == View.VISIBLE) {
            // INVISIBLE hides the normal content but keeps its space in the layout.
            normalLayoutGroup.setVisibility(View.INVISIBLE);
        }

        this.presenter.showEmptyView();
    }

    private void handleSubjects() {
        // A null list shows the empty state; exactly one subject skips this page. An empty list
        // (size 0) also shows the empty state.
        if (this.subjects == null || this.subjects.isEmpty()) {
            this.showEmptyState();
        } else if (this.subjects.size() == 1) {
            SubjectListData.SubjectBean subjectItem = this.subjects.get(0);
            // A null single entry falls back to the empty state instead of navigating.
            if (subjectItem != null) {
                JumpUtils.getInstance().createParameter(41)
                        .putLong(CourseListFragment.subjectIdExtraKey, subjectItem.id)
                        .putString(CourseListFragment.subjectNameExtraKey, subjectItem.name)
                        .navigate(SubjectListActivity.this);
                // The activity closes after navigating, so back from the course list skips this
                // page.
                finish();
            } else {
                this.showEmptyState();
            }
        } else {
            // Reached with two or more subjects; for example, with three entries the group is made
            // visible and the adapter receives all three.
            if (this.normalLayoutGroup.getVisibility() != View.VISIBLE) {
                this.normalLayoutGroup.setVisibility(View.VISIBLE);
            }

            this.adapter.setData(this.subjects);

            // Posted so both widths are measured. For example, a refresh layout 800 px wide on a
            // 1080 px background pins the content view, while equal widths leave it unpinned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 刷新布局比背景窄时固定内容视图
                    refreshLayout.setEnablePinContentView(refreshLayout.getMeasuredWidth()
                            < bgView.getMeasuredWidth());
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "学科列表";
    }

    @Override
    public void onSubjectsLoaded(SubjectListData subjectListData) {
        // A null result keeps the previous subjects; on the first load those are still null, which
        // leads to the empty state.
        if (subjectListData != null) {
            this.subjects = subjectListData.subjectList;
        }
        this.handleSubjects();
    }

    @Override
    public View getErrorView() {
        return this.findViewById(R.id.fl_error_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.subject_list_act_layout);
        // The presenter must exist before loadData runs, and initViews must run before
        // initListeners, because initListeners calls setOnItemClickListener on the adapter created
        // in initRecyclerView.
        this.initPresenter();

        this.initViews(); // 初始化各个视图
        this.initListeners(); // 初始化各种事件监听器

        this.loadData(); // 加载数据
        this.setPageId("m1");

        // 学科列表页计数
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_subject_list_page_count",
                50, ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.release();
    }

    /**
     * Back-button listener that holds the activity and finishes it through
     * MediaPlayAspect.playClickSound, passing the MediaPlayApply annotation read from onClick.
     */
    static class BackClickListener implements View.OnClickListener {
        final SubjectListActivity subjectListActivity;

        /**
         * Static description of onClick's execution, built once in the static initializer and
         * reused for every click's join point.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;
        /**
         * Cached MediaPlayApply annotation of onClick; while it is null, onClick looks it up by
         * reflection and stores it here.
         */
        private static Annotation mediaPlayAnnotation;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("SubjectListActivity.java", BackClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity$BackClickListener", "android.view.View", "v", "", "void"), 103);
        }

        /**
         * Holds the click's actual work, which finishes the held activity; only AjcClosure1.run
         * calls it.
         */
        static final void finishOnClick(BackClickListener listener, View v, JoinPoint joinPoint) {
            listener.subjectListActivity.finish();
        }

        BackClickListener(SubjectListActivity subjectListActivity) {
            this.subjectListActivity = subjectListActivity;
        }

        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // Each click builds a fresh join point with this listener as target and v as its
                // argument.
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // The closure carries the listener, view and join point, so the activity finishes
                // only if the aspect proceeds with this join point, which runs AjcClosure1.run.
                ProceedingJoinPoint linkClosureAndJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = mediaPlayAnnotation;
                if (annotation == null) {
                    annotation = BackClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
                    mediaPlayAnnotation = annotation;
                }
                aspect.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any throwable from the aspect or the reflective lookup propagates unchanged,
                // checked ones included, even though onClick declares none.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure { 
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Takes its values from state, the array given to the constructor, in the order
                // listener, view, join point, rather than from the args parameter.
                BackClickListener.finishOnClick((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
