/*
 * Shows a paged list of recommendation groups for one label within a label type. The data comes
 * from a NewLabelCategoryPresenter and is laid out with NewAllLabelCategoryAdapter and
 * NewLabelCategoryDecoration. onCreateView inflates the layout, binds the views and builds the
 * back-button helper. It then reads both ids and creates the presenter. loadData sends the ids
 * with every request, and showRecommendList either replaces the list or extends it. On an append,
 * a small page may be merged into the adapter's last group, which is mutated in place. onDestroy
 * releases the presenter and the helper.
 */
package com.evronia.yayagushi.module.label.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.base.BaseRecyclerFragment;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.mvp.contract.NewLabelCategoryContract;
import com.evronia.yayagushi.module.label.mvp.model.NewLabelCategoryDataModel;
import com.evronia.yayagushi.module.label.mvp.presenter.NewLabelCategoryPresenter;
import com.evronia.yayagushi.module.label.ui.adapter.NewAllLabelCategoryAdapter;
import com.evronia.yayagushi.module.label.ui.decoration.NewLabelCategoryDecoration;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;

import java.util.List;

public class NewLabelHomeFragment extends BaseRecyclerFragment<HomeItemInfo.RecommendListInfo> implements NewLabelCategoryContract.View {

    private FrameLayout container;
    private long labelTypeId;
    private long labelId;
    private NewLabelCategoryPresenter presenter;
    private View rootView;

    private CommonBackButtonHelper backButtonHelper;

    /**
     * Both ids go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment; initData reads them back.
     */
    public static NewLabelHomeFragment newInstance(long labelId, long labelTypeId) {
        NewLabelHomeFragment fragment = new NewLabelHomeFragment();
        Bundle args = new Bundle();
        args.putLong("labelId", labelId);
        args.putLong("labelTypeId", labelTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData(){
        // Each id is -1 when there are no arguments, and 0 when its key is missing from the
        // Bundle.
        labelTypeId = getArguments() == null ? -1 : getArguments().getLong("labelTypeId");
        labelId = getArguments() == null ? -1 : getArguments().getLong("labelId");
        presenter = new NewLabelCategoryPresenter(new NewLabelCategoryDataModel(), this);
    }
    private void initViews(){
        container = rootView.findViewById(R.id.fl_container);
        recyclerView = rootView.findViewById(R.id.recycler_list);
    }

    private void initBackButton(){
        // Uses recyclerView and container, so initViews has to run first.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(container)
                .build();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_new_label, container, false);
        // The helper is built on the bound views, so this order is required. The parameter
        // container is the parent ViewGroup, not the field.
        initViews();
        initBackButton();
        initData();
        return rootView;
    }


    @Override
    protected void loadData(int loadType) {
        // The first argument would be 256 for loadType 1, but only 0 and 2 arrive here, so 273 is
        // always sent. labelId, labelTypeId and the other values stay the same.
        presenter.loadPage(
                loadType == 1 ? 256 : 273,
                loadType, labelId, "7", 0, labelTypeId, 20
        );

    }

    @Override
    public void showRecommendList(List<HomeItemInfo.RecommendListInfo> list, int status) {
        // Status 2 reads list.get(0) and adapter.getLastData, so it needs a page with at least one
        // group and an adapter that already has a last item.
        if (status == 2) {

            HomeItemInfo.RecommendListInfo infos = list.get(0);

            List<HomeItemInfo.RecommendEntityListInfo> homeModuleEntityLists = infos.recommendEntityList;

            HomeItemInfo.RecommendListInfo recommendListInfo = adapter.getLastData();

            // A short page is merged into the existing item instead of adding a new one
            if (homeModuleEntityLists.size() < 10 && recommendListInfo.viewType == 2) {
                // Example: the last group has viewType 2 and the page's first group carries 4
                // entities, so those 4 are appended to the last group's entities. A first group
                // with 10 or more entities, or a last group of another view type, sends the whole
                // page to addDataList. In the merge case any further groups in list are not added.
                recommendListInfo.recommendEntityList.addAll(homeModuleEntityLists);
                // The change bypassed the adapter's own add methods, so it must be told to redraw.
                adapter.notifyDataChanged();
            } else {
                adapter.addDataList(list);
            }
        } else {
            // Every other status replaces all groups with the new list.
            adapter.setDataList(list);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new NewLabelCategoryDecoration();
    }


    @Override
    protected BaseRecyclerAdapter<HomeItemInfo.RecommendListInfo> createAdapter() {
        return new NewAllLabelCategoryAdapter();
    }

    @Override
    public View getRefreshLayout() {
        // Resolved through rootView on every call, so it needs onCreateView to have run.
        return rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter and helper are null if the fragment is destroyed before onCreateView,
            // so both are checked.
            presenter.onDestroy();
        }

        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }
}
