/*
 * Shows one subject's courses and their resources for a level, and keeps the user's level and
 * course choice in subjectElect. That choice is restored from the database when a stored record
 * exists, and it is written back on a background thread after each change. Loading is chained:
 * subject data arrives in showSubjectData, which rebuilds the course indicator and then requests
 * resources for the selected course, and those arrive in showResourceList. A dataFrom code runs
 * through this chain: 0 comes from the first load, a level change or a course tap; 1 comes from
 * pull-to-refresh; 2 is a next page, which appends resources while the other codes replace them.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.entity.SubjectElect;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.db.helper.SubjectElectDatabaseHelper;
import com.evronia.yayagushi.event.PictureAlreadyReadEvent;
import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.model.subject.SubjectBaseData;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.subject.mvp.contract.CourseContract;
import com.evronia.yayagushi.module.subject.mvp.model.CourseModel;
import com.evronia.yayagushi.module.subject.mvp.presenter.CoursePresenter;
import com.evronia.yayagushi.module.subject.ui.activity.CoursePresentationActivity;
import com.evronia.yayagushi.module.subject.ui.adapter.CourseResourceAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;
import com.evronia.yayagushi.view.IndicatorLayout;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseListFragment extends BaseFragment implements CourseContract.ICourseView {
    /**
     * Argument and intent keys are prefixed with the package name from Cfg; the subject id is read
     * as a long.
     */
    public static final String subjectIdExtraKey = Cfg.getPackageName() + ".EXTRA_SUBJECT_ID";
    public static final String subjectNameExtraKey = Cfg.getPackageName() + ".EXTRA_SUBJECT_NAME";
    /**
     * Request code for the level list; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int REQ_LEVEL_LIST_FOR_RESULT = 1;

    /**
     * Current selection for this user and subject; its subjectId, levelId and courseId go into
     * every presenter request.
     */
    SubjectElect subjectElect;
    private CoursePresenter coursePresenter;
    private String subjectName;

    /**
     * Courses from the last subject response; when it has two or more entries, an extra "全部" entry
     * with id 0 sits at index 0.
     */
    private List<SubjectBaseData.CourseListBean> courseList;
    private boolean hasFewCourses;// 课程数量小于2时为true，此时隐藏指示器并显示默认提示
    /**
     * Listen records keyed by resource id as a string. The adapter holds this same instance, so it
     * is only cleared and refilled, never replaced.
     */
    private HashMap<String, ListenRecord> listenRecordMap;

    private View rootView;
    private TextView titleView;
    private FontTextView levelNameView;
    IndicatorLayout courseIndicator;
    private RecyclerView resourceRecyclerView;
    private HorizontalSmoothRefreshLayout refreshLayout;
    private FontTextView defaultPromptView;
    CourseResourceAdapter resourceAdapter;
    /**
     * Index into courseList after "全部" is inserted, so 0 selects all courses;
     * IndicatorClickListener also writes it.
     */
    int selectedCourseIndex = 0;
    private View errorLayoutLine;

    private CommonBackButtonHelper backButtonHelper;

    public static CourseListFragment newInstance(Bundle arguments) {
        CourseListFragment courseListFragment = new CourseListFragment();
        courseListFragment.setArguments(arguments);
        return courseListFragment;
    }

    /**
     * Order matters: initData fills subjectElect, subjectName and listenRecordMap, which initViews
     * and the adapter read. initListeners needs the adapter created in initViews, and the first
     * load runs last, once every view exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.course_list_frg_layout, container, false);
        initData();
        initViews();
        initListeners();
        initBackButtonHelper();
        loadData(0);
        return rootView;
    }


    private void initData() {
        subjectElect = new SubjectElect();
        subjectElect.userId = AccountHelper.getUserId();

        listenRecordMap = new HashMap<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing subject id falls back to -1, which is still recorded in the statistics
            // event and sent in requests.
            subjectElect.subjectId = bundle.getLong(subjectIdExtraKey, -1);
            subjectName = bundle.getString(subjectNameExtraKey);
            // 埋点
            EventParam eventParam = new EventParam("event_subject_detail_page_count", 50, String.valueOf(subjectElect.subjectId));
            StatisticsManager.getInstance().recordCustomEvent(eventParam);

            //若存在课程选定记录则使用之
            SubjectElect elect = SubjectElectDatabaseHelper.getSubjectElect(AccountHelper.getUserId(), subjectElect.subjectId);
            // A stored selection for this user and subject is copied over the fresh object, so the
            // stored choice drives the first requests.
            if (elect != null) {
                subjectElect.copy(elect);
            }
        }
        coursePresenter = new CoursePresenter(new CourseModel(), this);
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        levelNameView = rootView.findViewById(R.id.tv_level);
        courseIndicator = rootView.findViewById(R.id.indicator);
        resourceRecyclerView = rootView.findViewById(R.id.rv_list);
        defaultPromptView = rootView.findViewById(R.id.ftv_default_prompt);
        errorLayoutLine = rootView.findViewById(R.id.view_error_layout_glide_line);

        levelNameView.getPaint().setShadowLayer(1, 0, 1, Color.parseColor("#FFFFFF"));

        initRecyclerView();
        initRefreshLayout();

        if (!TextUtils.isEmpty(subjectName)) {
            titleView.setText(subjectName);
        }
        // Shows the stored level name before any network data arrives; an empty name leaves the
        // view unchanged.
        setLevelName(subjectElect.levelName);
    }

    private void initRecyclerView() {
        resourceRecyclerView.addItemDecoration(new HomeModuleMoreDecoration(
                getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        resourceRecyclerView.setLayoutManager(layoutManager);
        //禁止更新动画
        RecyclerView.ItemAnimator defaultAnimator = resourceRecyclerView.getItemAnimator();
        // Change animations are turned off so that item rebinds do not animate; the cast assumes
        // the animator is a SimpleItemAnimator.
        if (defaultAnimator != null)
            ((SimpleItemAnimator) defaultAnimator).setSupportsChangeAnimations(false);

        // The adapter gets the shared listenRecordMap, so later changes to the map show on the
        // next bind.
        resourceAdapter = new CourseResourceAdapter(listenRecordMap);
        resourceRecyclerView.setAdapter(resourceAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new MaterialHeader<>(getActivity()));
        refreshLayout.setFooterView(new MaterialFooter<>(getActivity()));
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisablePerformLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        refreshLayout.setLoadingMinTime(0);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setRatioToKeep(1F);
        refreshLayout.setRatioToRefresh(1F);
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh true reloads subject data as code 1; false loads the next resource
                // page as code 2.
                if (isRefresh) {
                    loadData(1);
                } else {
                    loadData(2);
                }
                // Completes the refresh right after the request is issued, not when its data
                // arrives.
                refreshLayout.refreshComplete();
            }
        });
    }

    private void initListeners() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

        //切换层级
        rootView.findViewById(R.id.bg_level_btn).setOnClickListener(new LevelClickListener(this));

        //资源点击监听
        resourceAdapter.setOnAdapterClickListener(new CourseResourceAdapter.OnAdapterClickListener() {
            @Override
            public void onResourceClick(long resourceId, String albumCoverUrl, int resourceType) {
                // Resource type 2 resumes from the stored listen record of type 2 when one exists.
                // Otherwise it opens the detail without the normal flow.
                if (resourceType == 2) {
                    ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecordNotInSyncState(resourceId, 2);
                    if (listenRecord != null) {
                        long chapterPosition = listenRecord.chapterPosition;
                        int chapterSection = listenRecord.chapterSection;
                        // The stored chapter position is multiplied by 1000 before it is passed,
                        // so a record at 90 is sent as 90000.
                        JumpManager.playVideo(getContext(), resourceId, true, chapterPosition * 1000, chapterSection);
                    } else {
                        JumpManager.openVideo(getContext(), resourceId, false);
                    }
                } else {
                    JumpManager.openResourceDetail(getContext(), resourceId);
                }
            }

            @Override
            public void onPresentationClick(List<ExtraInfo> extraInfoList) {
                String courseName = subjectName;
                // The course name replaces the subject name only when the indicator is shown (two
                // or more entries) and a real course is picked rather than "全部" at index 0. For
                // [全部, A, B] with index 2, the title is B.
                if (courseList != null && courseList.size() > 1 && selectedCourseIndex != 0) { //当前选择了某课程
                    SubjectBaseData.CourseListBean courseListBean = courseList.get(selectedCourseIndex);
                    courseName = courseListBean.name;
                }
                CoursePresentationActivity.start(getContext(), courseName, extraInfoList);

            }
        });
    }

    private void initBackButtonHelper() {
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(resourceRecyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();
    }

    /**
     * 保存课程选定记录
     */
    private void saveSubjectElect() {
        // Copies the current selection first, so the background write stores a fixed state even if
        // the main thread changes subjectElect in the meantime.
        final SubjectElect snapshot = new SubjectElect();
        snapshot.copy(subjectElect);
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                SubjectElectDatabaseHelper.saveSubjectElect(snapshot);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Codes 0 and 1 start from subject data, which later triggers a resource load; code 2 goes
     * straight to the next resource page; any other value is ignored.
     */
    protected void loadData(int dataFrom) {
        switch (dataFrom) {
            case 0:
            case 1:
                loadSubjectData(dataFrom);
                break;
            case 2:
                loadCourseResources(2);
                break;
            default:
                break;
        }
    }

    private void loadSubjectData(int dataFrom) {
        coursePresenter.requestSubjectData(subjectElect.subjectId, subjectElect.levelId, dataFrom, 272);
    }

    /**
     * 加载课程
     */
    final void loadCourseResources(int dataFrom) {
        // While the indicator is shown, the selected entry's id is used, which is 0 for "全部"; with
        // fewer than two courses the course id is always 0.
        if (courseList != null && courseList.size() > 1) {
            SubjectBaseData.CourseListBean courseListBean = courseList.get(selectedCourseIndex);
            courseList.size();
            subjectElect.courseId = courseListBean.id;
        } else {
            subjectElect.courseId = 0;
        }

        // The selection is saved before each resource request, so the chosen course is kept even
        // if the request fails.
        saveSubjectElect();
        coursePresenter.requestCourseResources(subjectElect.subjectId, subjectElect.levelId, subjectElect.courseId, 273, dataFrom);
    }

    /**
     * Null data changes nothing. Otherwise the course list is replaced by the one in the response,
     * and the level is taken from the response only when its name is non-empty. The indicator
     * update then requests resources, so a refresh reloads both.
     */
    @Override
    public void showSubjectData(int dataFrom, SubjectBaseData subjectBaseData) {
        if (subjectBaseData != null) {
            courseList = subjectBaseData.courseList;//课程
            SubjectBaseData.LevelInfoBean levelInfoBean = subjectBaseData.levelInfo;//层级
            if (levelInfoBean != null && !TextUtils.isEmpty(levelInfoBean.name)) {
                setLevelName(levelInfoBean.name);
                subjectElect.levelId = levelInfoBean.id;
                subjectElect.levelName = levelInfoBean.name;
                saveSubjectElect();
            }

            subjectName = subjectBaseData.subjectName;
            if (!TextUtils.isEmpty(subjectName))
                titleView.setText(subjectName);
            //更新课程指示器
            updateCourseIndicator(dataFrom);
        }
    }

    @Override
    public void showResourceList(int dataFrom, CourseResourceData.AttachColumnBean attachColumnBean, List<CourseResourceData.ResourceListBean> resourceList) {
        //更新听课记录
        updateListenRecords(dataFrom, resourceList);
        // Codes 0 and 1 replace the list and the attached column; code 2 appends a page and keeps
        // the column.
        if (dataFrom != 2) {
            resourceAdapter.setAttachColumn(attachColumnBean);
            resourceAdapter.setResourceList(resourceList);
        } else {
            resourceAdapter.addResourceList(resourceList);
        }

        //资源列表显示时，显示相应的指示器和提示
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            // Content is revealed only when it was hidden, which happens on the first result and
            // after hideContentViews or showError. Then either the prompt or the indicator
            // appears, depending on hasFewCourses.
            refreshLayout.setVisibility(View.VISIBLE);
            if (hasFewCourses) {
                defaultPromptView.setVisibility(View.VISIBLE);
                defaultPromptView.setText(getString(R.string.course_resource_list_default_prompt, subjectElect.levelName));
            } else {
                courseIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the list, prompt and indicator and removes the error line; the next showResourceList
     * makes the content visible again.
     */
    @Override
    public void hideContentViews() {
        //隐藏所有内容
        refreshLayout.setVisibility(View.INVISIBLE);
        defaultPromptView.setVisibility(View.INVISIBLE);
        courseIndicator.setVisibility(View.INVISIBLE);
        errorLayoutLine.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        //隐藏所有内容
        refreshLayout.setVisibility(View.INVISIBLE);
        //显示错误提示
        errorLayoutLine.setVisibility(View.VISIBLE);
    }

    @Override
    public View getErrorView() {
        return rootView.findViewById(R.id.fl_error_layout);
    }

    @Override
    public boolean isErrorLayoutEnabled() {
        return true;
    }


    /**
     * Fewer than two courses shows a prompt with the level name instead of the indicator.
     * Otherwise "全部" with id 0 is inserted at index 0, and the entry whose id equals the stored
     * courseId becomes selected: for ids [0, 5, 9] and courseId 9 the index is 2, and with no
     * match the previous index stays. Resources load afterwards in both cases; a null list only
     * clears the indicator and loads nothing.
     */
    private void updateCourseIndicator(int dataFrom) {
        if (courseList != null) {
            int courseCount = courseList.size();
            hasFewCourses = courseCount < 2; //总数<2时不显示指示器
            if (hasFewCourses) {
                courseIndicator.setVisibility(View.INVISIBLE);
                defaultPromptView.setVisibility(View.VISIBLE);
                defaultPromptView.setText(getString(R.string.course_resource_list_default_prompt, subjectElect.levelName));
            } else {
                courseIndicator.setVisibility(View.VISIBLE);
                defaultPromptView.setVisibility(View.INVISIBLE);

                // Inserts into the response's own list, so courseList indices match the indicator
                // positions built below.
                courseList.add(0, new SubjectBaseData.CourseListBean(0, "全部"));
                List<String> indicatorData = new ArrayList<>(courseList.size());
                for (int i = 0; i < courseList.size(); i++) {
                    SubjectBaseData.CourseListBean courseInfo = courseList.get(i);
                    if (subjectElect.courseId == courseInfo.id) {
                        selectedCourseIndex = i;
                    }
                    indicatorData.add(courseInfo.name);
                }

                courseIndicator.setIndicatorData(indicatorData, selectedCourseIndex, new IndicatorClickListener(this));
                if (dataFrom == 0) {
                    courseIndicator.scrollToPosition(selectedCourseIndex);
                }
            }
            loadCourseResources(dataFrom);
        } else {
            courseIndicator.clearIndicatorData();
        }
    }


    /**
     * Looks up stored listen records for the page's resource ids. A replacing load clears old
     * records before adding the new ones, while a next page adds to them; an empty page, or no
     * matching records, leaves the map unchanged. Records are keyed by resourceId, so a later
     * duplicate overwrites an earlier one.
     */
    private void updateListenRecords(int dataFrom, List<CourseResourceData.ResourceListBean> resourceList) {
        if (resourceList != null && resourceList.size() > 0) {
            //来自数据库
            ArrayList<String> ids = new ArrayList<>(resourceList.size());
            for (CourseResourceData.ResourceListBean resourceListData : resourceList) {
                ids.add(String.valueOf(resourceListData.id));
            }
            List<ListenRecord> listenRecordList = ListenRecordDatabaseHelper.getListenRecordsByIds(ids);
            if (listenRecordList != null && listenRecordList.size() > 0) {
                HashMap<String, ListenRecord> tmpMap = new HashMap<>(listenRecordList.size());
                for (ListenRecord listenRecord : listenRecordList) {
                    tmpMap.put(listenRecord.resourceId, listenRecord);
                }
                //非加载下一页时清除旧记录
                if (dataFrom != 2) {
                    listenRecordMap.clear();
                }

                listenRecordMap.putAll(tmpMap);
            }
        }
    }

    /**
     * breakText counts how many characters fit in the dimen_73 width, so a 12-character name of
     * which 8 fit shows only the first 8. A null or empty name leaves the view as it was.
     */
    public void setLevelName(String levelName) {
        if (!TextUtils.isEmpty(levelName)) {
            // 超出最大宽度时截断层级名称
            int count = levelNameView.getPaint().breakText(levelName, 0, levelName.length(), true, getResources().getDimensionPixelSize(R.dimen.dimen_73), null);
            String name;
            if (count < levelName.length()) {
                name = levelName.substring(0, count);
            } else {
                name = levelName;
            }
            levelNameView.setText(name);
        }
    }

    /**
     * Reacts only when the level list returns OK with a different level id; a missing id extra
     * falls back to the current level, which counts as no change. A change resets the course to 0
     * ("全部"), empties the list and reloads subject data as code 0, which in turn reloads
     * resources.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LEVEL_LIST_FOR_RESULT && resultCode == Activity.RESULT_OK) {
            long levelId = data.getLongExtra(CourseLevelListFragment.EXTRA_LEVEL_ID, subjectElect.levelId);
            String levelName = data.getStringExtra(CourseLevelListFragment.EXTRA_LEVEL_NAME);
            if (subjectElect.levelId != levelId) {
                subjectElect.levelId = levelId;
                subjectElect.levelName = levelName;
                subjectElect.courseId = 0;// 置零
                setLevelName(levelName);
                resourceAdapter.setResourceList((List<CourseResourceData.ResourceListBean>) null);
                coursePresenter.requestSubjectData(subjectElect.subjectId, subjectElect.levelId, 0, 272);
                saveSubjectElect();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is always released on destroy; the back button helper is released only if
        // it was built.
        coursePresenter.destroy();
        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

    /**
     * Re-reads the record for the resource named in the event and rebinds every row, since the
     * adapter reads the shared map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureAlreadyReadEvent(PictureAlreadyReadEvent event) {
        listenRecordMap.put(String.valueOf(event.resourceId), ListenRecordDatabaseHelper.getListenRecord(event.resourceId));
        resourceAdapter.notifyDataSetChanged();
    }
}
