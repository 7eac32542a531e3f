/*
 * Shows a resource's related recommendations as a vertical list inside a SmoothRefreshLayout.
 * newInstance packs the extra info list and resource type into the arguments, and onCreateView
 * reads them back before building the list. The adapter is created only after the RecyclerView is
 * laid out, so it receives the measured width. Both the adapter's click and a header refresh
 * forward to the registered OnScrollListener's onLoadMore.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.widget.horzontalrefresh.ui.SmoothRefreshLayout;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.module.detail.ui.adapter.DetailRecommendAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述说明：详情模块，相关推荐
 */
public class DetailRecommendFragment extends BaseFragment {

    /**
     * Both keys are prefixed with the package name from Cfg.
     */
    public static final String
            extraInfoListKey = Cfg.getPackageName() + ".EXTRA_INFO_LIST",
            resourceTypeKey = Cfg.getPackageName() + ".EXTRA_RESOURCE_TYPE";

    private List<ExtraInfo> extraInfos;

    private int resourceType;

    private SmoothRefreshLayout refreshLayout;


    private OnScrollListener scrollListener;

    /**
     * With a null list no arguments are set at all, so the resource type is dropped too and
     * readArguments falls back to 0. A list that is not an ArrayList is copied into one, because
     * putSerializable needs a Serializable value.
     */
    public static DetailRecommendFragment newInstance(int resourceType, List<ExtraInfo> extraInfos) {
        DetailRecommendFragment fragment = new DetailRecommendFragment();
        if (extraInfos != null) {
            Bundle args = new Bundle();
            if (extraInfos instanceof ArrayList) {
                args.putSerializable(extraInfoListKey, (ArrayList) extraInfos);
            } else {
                args.putSerializable(extraInfoListKey, new ArrayList<>(extraInfos));
            }
            args.putInt(resourceTypeKey, resourceType);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void initView(View view) {
        refreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.srl_detail_frg_recommend);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail_frg_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Posting defers adapter creation until after layout, when getMeasuredWidth reflects the
        // real width. The activity check skips this if the fragment has detached by then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DetailRecommendAdapter adapter = new DetailRecommendAdapter(getActivity(), recyclerView.getMeasuredWidth(), resourceType,
                            extraInfos, new DetailRecommendAdapter.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Forwards to the listener set through setOnScrollListener.
                            scrollListener.onLoadMore();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }

            }
        });
        initRefresh();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Reset first, so a missing bundle or key yields type 0.
        resourceType = 0;
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(extraInfoListKey);
            // The list is stored without checking its element types.
            if (serializable instanceof List) {
                extraInfos = (List<ExtraInfo>) serializable;
            }
            resourceType = bundle.getInt(resourceTypeKey, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_frg_recommend, null);
        // Arguments are read before initView, so resourceType and extraInfos are set when the
        // posted adapter creation runs.
        readArguments();
        initView(view);
        return view;
    }

    /**
     * Installs header and footer views and keeps the refresh view shown. It sets the keep and
     * trigger ratios to 1 and removes any minimum loading time.
     */
    private void initRefresh() {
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
                // Only a header refresh, where isRefresh is true, asks for more; a footer load
                // ends without calling the listener.
                if (isRefresh && scrollListener != null) {
                    scrollListener.onLoadMore();
                }
                // Completes right away; combined with the zero minimum time, the indicator ends
                // without waiting for the listener's loading.
                refreshLayout.refreshComplete();
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onLoadMore();
    }
}
