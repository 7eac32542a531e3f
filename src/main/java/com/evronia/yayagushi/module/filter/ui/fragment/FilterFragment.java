/*
 * Shows a horizontal, refreshable list of filter results that is fed either from recommendations
 * or from label and filter based resources, depending on defaultSelect. onCreateView reads the
 * arguments, builds the presenter, adapter and refresh layout, then issues the first request with
 * load type 0. Pulling the header issues type 1 and pulling the footer issues type 2, which
 * appends. The presenter answers through showRecommends or showResources. In recommendation mode a
 * short or empty page sets reachedEnd, after which further pages come from resources, so one list
 * can run from recommendations into resources. updateFilter swaps the filter at runtime. An
 * EventBus subscription tracks whether the filter board is open.
 */
package com.evronia.yayagushi.module.filter.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.event.HideLeftEvent;
import com.evronia.yayagushi.event.UpdateOpenEvent;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.filter.mvp.contract.FilterResContract;
import com.evronia.yayagushi.module.filter.mvp.model.FilterResDataModel;
import com.evronia.yayagushi.module.filter.mvp.presenter.FilterResPresenter;
import com.evronia.yayagushi.module.filter.ui.adapter.FilterResAdapter;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterFragment extends BaseFragment implements FilterResContract.View {
    /**
     * Set in onCreateView; getStateView returns null until then.
     */
    private View rootView;
    private CommonBackButtonHelper backButtonHelper;

    private RecyclerView recyclerView;
    private HorizontalSmoothRefreshLayout refreshLayout;

    private FilterResAdapter adapter;

    private FilterResPresenter presenter;

    /**
     * True selects recommendation mode; it is true when there are no arguments or the flag is
     * absent.
     */
    private boolean defaultSelect;
    private long labelTypeId;
    private long labelId;
    /**
     * A recommendation page shorter than this marks the end of recommendations.
     */
    private final int pageSize = 20;

    /**
     * initArguments replaces an empty or missing argument with "0"; updateFilter stores its value
     * as given.
     */
    private String filterIds = "0";

    /**
     * Updated by UpdateOpenEvent; while true, forward scrolling posts HideLeftEvent.
     */
    private boolean openFilterBoard = false;

    // 是否到达推荐结尾
    private boolean reachedEnd;

    /**
     * The keys written here must match the ones initArguments reads.
     */
    public static FilterFragment newInstance(boolean defaultSelect, long labelTypeId, long labelId, String filterIds, boolean openFilterBoard){
        Bundle arguments = new Bundle();
        arguments.putBoolean("com.yunbu.lionstory.EXTRA_IS_DEFAULT_SELECT",defaultSelect);
        arguments.putLong("labelTypeId",labelTypeId);
        arguments.putLong("labelId",labelId);
        arguments.putString("filterIds",filterIds);
        arguments.putBoolean("open_filter_board",openFilterBoard);

        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.filter_frg_home, container, false);
        // Must run first, since it creates the presenter that loadPage needs; initView must also
        // come before loadPage, because the show callbacks write into the adapter.
        initArguments();

        initView();

        loadPage(0);
        return rootView;
    }

    private void initArguments() {
        // The presenter is created here, not in the constructor, so updateFilter returns early if
        // it is called before onCreateView.
        presenter = new FilterResPresenter(new FilterResDataModel(), this);

        Bundle arguments = getArguments();
        if(arguments != null) {
            defaultSelect = arguments.getBoolean("com.yunbu.lionstory.EXTRA_IS_DEFAULT_SELECT", true);
            openFilterBoard = arguments.getBoolean("open_filter_board", false);

            labelTypeId = arguments.getLong("labelTypeId",0);
            labelId = arguments.getLong("labelId",0);

            filterIds = arguments.getString("filterIds");
            filterIds = TextUtils.isEmpty(filterIds) ? "0" : filterIds;
        } else{
            // With no arguments, only the mode is set; both ids stay 0 and filterIds stays "0".
            defaultSelect = true;
        }
    }

    private void initView() {
        initRecyclerView();

        initRefreshLayout();

        initBackAndScroll();
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new FilterResAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Header and footer both stay enabled: the header drives refresh (type 1) and the footer
        // drives load more (type 2).
        refreshLayout.setHeaderView(new MaterialHeader<>(getActivity()));
        refreshLayout.setFooterView(new MaterialFooter<>(getActivity()));
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisablePerformLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        refreshLayout.setLoadingMinTime(0);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setRatioToKeep(1);
        refreshLayout.setRatioToRefresh(1);
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if(isRefresh){
                    loadPage(1);
                } else {
                    loadPage(2);
                }
                // Runs right after the request is issued, for both directions.
                refreshLayout.refreshComplete();
            }
        });
    }

    private void initBackAndScroll() {
        // Released in onDestroy.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dx scrolls toward the end of the horizontal list; the event is posted
                // on every such callback while the board is open.
                if(dx > 0) {
                    if(openFilterBoard){
                        EventBus.getDefault().post(new HideLeftEvent());
                    }
                }
            }
        });
    }

    /**
     * Types 0 and 1 reload from the start and clear reachedEnd in recommendation mode. Type 2
     * keeps fetching recommendations until reachedEnd is set, then switches to resources. Example:
     * defaultSelect true, reachedEnd true, type 2 leads to loadResources with type 2. Outside
     * recommendation mode, every type goes to loadResources with the same fixed trailing arguments
     * 0 and pageSize.
     */
    protected void loadPage(int loadType) {
        switch (loadType) {
            case 0:
            case 1:
                if(defaultSelect){
                    reachedEnd = false;
                    presenter.loadRecommends(256, loadType, pageSize);
                } else {
                    presenter.loadResources(256, loadType,labelId,labelTypeId,filterIds,0,pageSize);
                }
                break;
            case 2:
                if(defaultSelect && !reachedEnd){
                    presenter.loadRecommends(256, loadType, pageSize);
                } else {
                    presenter.loadResources(256, loadType,labelId,labelTypeId,filterIds,0,pageSize);
                }
                break;
        }

    }

    @Override
    public void showResources(int loadType, List<FilterResInfo.ResourceList> list) {
        // Type 2 appends to the list; types 0 and 1 replace what is shown.
        if(loadType != 2){
            adapter.clearData();
        }
        adapter.addResources(list);
    }

    /**
     * Clears the list at once, even if the presenter does not exist yet, then requests type 0 for
     * the new filter. In recommendation mode it also resets reachedEnd.
     */
    public void updateFilter(boolean defaultSelect, long labelId, long labelTypeId, String filterIds) {
        this.defaultSelect = defaultSelect;
        this.labelId = labelId;
        this.labelTypeId = labelTypeId;
        this.filterIds = filterIds;

        if(adapter != null){
            adapter.clearData();
        }

        if(presenter == null){
            return;
        }

        if(defaultSelect){
            reachedEnd = false;
            presenter.loadRecommends(256,0, pageSize);
        } else {
            presenter.loadResources(256, 0,this.labelId,this.labelTypeId,this.filterIds,0,pageSize);
        }
    }

    @Override
    public boolean isRequestValid(long labelId, long labelTypeId, String filterIds) {
        // Matches a request's filter against the current one; TextUtils.equals treats two nulls as
        // equal.
        return labelId == this.labelId && labelTypeId == this.labelTypeId && TextUtils.equals(filterIds,this.filterIds);
    }

    @Override
    public void showRecommends(int loadType, List<FilterRecommendData.Recommend> list) {
        // Same replace-or-append rule as showResources.
        if(loadType != 2){
            adapter.clearData();
        }

        if(list != null && list.size() > 0){
            adapter.addRecommends(list);
            // Example: 15 items with pageSize 20 set reachedEnd and request resources with type 2,
            // so they are appended after the recommendations.
            if(list.size() < pageSize){ // 到达末尾
                reachedEnd = true;
                presenter.loadResourcesWithCursor(256, 2,labelId,labelTypeId,filterIds,0,pageSize,"");
            }
        } else {
            // On an empty result, resources are appended with type 2 if recommendations are
            // already listed. Otherwise resources are loaded with the caller's loadType, so a type
            // 0 or type 1 result with no recommendations turns into a plain resource list.
            reachedEnd = true;
            if(adapter.getRecommendCount() > 0){
                presenter.loadResourcesWithCursor(256, 2,labelId,labelTypeId,filterIds,0,pageSize,"");
            } else {
                presenter.loadResources(256, loadType,labelId,labelTypeId,filterIds,0,pageSize);
            }
        }
    }

    @Override
    public View getStateView() {
        // Points state handling at the refresh layout, or returns null before the view exists.
        return rootView != null ? rootView.findViewById(R.id.refresh_layout) : null;
    }

    @Override
    public boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment that is destroyed without onCreateView having run.
        super.onDestroy();

        if(presenter != null){
            presenter.onDestroy();
        }

        if(backButtonHelper != null){
            backButtonHelper.release();
        }
    }

    /**
     * Delivered on the main thread, so the flag is read and written on the same thread as the
     * scroll listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateOpenEvent event) {
        openFilterBoard = event.isOpen;
    }

}
