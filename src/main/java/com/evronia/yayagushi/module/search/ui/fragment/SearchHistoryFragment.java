/*
 * Hosts a SearchLocalResult view and refreshes it in response to two EventBus events. Both are
 * handled on the main thread because they touch the view. A history update only reloads the view,
 * while a refresh event first resets the view's state and then reloads it. The view is released in
 * onDestroyView.
 */
package com.evronia.yayagushi.module.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.module.search.event.RefreshHotSearchEvent;
import com.evronia.yayagushi.module.search.event.SearchItemUpdateEvent;
import com.evronia.yayagushi.view.SearchLocalResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The starting page of the search: the saved search terms, reloaded whenever one is added or
 * deleted.
 */
public class SearchHistoryFragment extends BaseFragment {

    private SearchLocalResult localResult;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_history_frg_layout, container, false);
        localResult = rootView.findViewById(R.id.slr_history);
        return rootView;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchItemUpdate(SearchItemUpdateEvent event) {
        // localResult is null until onCreateView runs, so an event that arrives earlier is
        // dropped.
        if (localResult != null)
            localResult.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshHotSearchEvent event) {
        if (localResult != null) {
            // The reset comes before the reload so that the reload starts from the reset state.
            localResult.resetStateSafe();
            localResult.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view, since localResult is part of the inflated layout.
        if (localResult != null)
            localResult.onDestory();
    }
}
