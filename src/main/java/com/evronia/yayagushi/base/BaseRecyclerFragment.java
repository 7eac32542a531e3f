package com.evronia.yayagushi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list page. The subclass builds the content view (and assigns recyclerView in it);
 * this class sets up the list and asks for data by flag: 0 is the first load, 2 the next page when
 * the list is scrolled to its end.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment {

    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<T> adapter;

    protected abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void loadData(int loadType);

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * The view around the list that the state views cover, if the page has one.
     */
    public View getRefreshLayout() {
        return null;
    }

    @Override
    public View getContainerView() {
        View refreshLayout = getRefreshLayout();
        return refreshLayout != null ? refreshLayout : recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = onCreateView(inflater, container);
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // One request for the next page each time a scroll comes to rest at the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0
                        && !view.canScrollHorizontally(1)) {
                    loadData(2);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(0);
    }
}
