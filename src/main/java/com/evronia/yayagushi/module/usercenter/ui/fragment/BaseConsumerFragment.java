/*
 * Base screen for a vertically scrolling list that loads in pages and acts as the view of
 * UserConsumerContract. onCreateView inflates a fixed layout, wires the RecyclerView to the
 * adapter a subclass supplies, then calls initData. Scrolling down to the end of the list calls
 * onLoadMore. Subclasses supply the adapter and the three hooks; the presenter field is not
 * assigned in this class.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserConsumerContract;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.UserConsumerPresenter;

public abstract class BaseConsumerFragment<T> extends BaseFragment implements UserConsumerContract.View {

    protected View rootView;
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter<T> adapter;
    protected UserConsumerPresenter presenter;

    /**
     * Creates the adapter before initViews runs, so subclass view setup can already use both
     * adapter and recyclerView.
     */
    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        initViews();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reached the bottom while scrolling down: load the next page
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    onLoadMore();
                }
            }
        });
    }

    protected abstract void initData();

    protected abstract void onLoadMore();

    protected abstract void initViews();

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.account_consumer_base_frg, container, false);
        initRecyclerView();
        initData();
        return rootView;
    }

}
