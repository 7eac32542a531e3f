/*
 * Base screen for a horizontally scrolling list inside a HorizontalSmoothRefreshLayout that
 * refreshes at one end and loads more at the other. The subclass builds the content view, which
 * must contain refresh_layout and recycler_list. onCreateView finds both, sets up the list and the
 * refresh control, and onViewCreated asks for the first load. Every load goes through loadData
 * with a flag: 0 for the first load, 1 for a refresh, 2 for loading more.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;

public abstract class BaseUserCenterRecyclerFragment<T> extends BaseUserCenterFragment {

    private View rootView;
    //刷新控件
    protected HorizontalSmoothRefreshLayout refreshLayout;
    //列表控件
    protected RecyclerView recyclerView;
    //列表适配器
    public BaseRecyclerAdapter<T> adapter;

    /**
     * A null from createItemDecoration adds no decoration. The layout manager lays items out left
     * to right, horizontal and not reversed.
     */
    private void initRecyclerView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        RecyclerView.ItemDecoration itemDecoration;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        MaterialHeader<HorizontalSmoothRefreshLayout> header = new MaterialHeader<>(getActivity());
        refreshLayout.setHeaderView(header);
        MaterialFooter<HorizontalSmoothRefreshLayout> footer = new MaterialFooter<>(getActivity());
        refreshLayout.setFooterView(footer);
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
                // 1: refresh from the start, 2: load more at the end
                if (isRefresh) {
                    loadData(1);
                } else {
                    loadData(2);
                }
                // refreshComplete runs as soon as loadData returns, so the indicator does not wait
                // for any asynchronous work that loadData starts.
                refreshLayout.refreshComplete();
            }
        });
    }

    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void loadData(int flag);

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * Left empty; the first load is requested by loadData(0) in onViewCreated instead.
     */
    @Override
    public void initData() {
    }

    @Override
    public int getDataCount() {
        // 0 unless a subclass counts its items.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view from createContentView must hold refresh_layout and recycler_list, or
        // findViewById returns null and initRecyclerView fails on its first call to either.
        rootView = createContentView(inflater, container);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter and refresh layout already exist when the first
        // load starts.
        loadData(0);
    }
}
