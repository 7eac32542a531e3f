/*
 * Shows a paged list of recommendation groups for one label within a label type. It uses a
 * HomePresenter with filtering switched on, together with AllLabelCategoryAdapter and
 * HomeDecoration. onCreateView inflates the layout and binds the views. It then builds the
 * back-button helper, reads both ids and creates the presenter. loadData sends those ids with
 * every request, showList appends to or replaces the adapter's items, and onDestroy releases the
 * presenter and the helper.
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
import com.evronia.yayagushi.module.home.mvp.contract.HomeContract;
import com.evronia.yayagushi.module.home.mvp.model.HomeDataModel;
import com.evronia.yayagushi.module.home.mvp.presenter.HomePresenter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeDecoration;
import com.evronia.yayagushi.module.label.ui.adapter.AllLabelCategoryAdapter;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;

import java.util.List;

public class LabelHomeFragment extends BaseRecyclerFragment<HomeItemInfo.RecommendListInfo>
        implements HomeContract.View {

    private CommonBackButtonHelper backButtonHelper;

    private FrameLayout container;
    private long labelTypeId;
    private long labelId;
    private HomePresenter presenter;
    private View rootView;

    /**
     * Both ids go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment; initData reads them back.
     */
    public static LabelHomeFragment newInstance(long labelId, long labelTypeId) {
        Bundle args = new Bundle();
        args.putLong("labelId", labelId);
        args.putLong("labelTypeId", labelTypeId);
        LabelHomeFragment fragment = new LabelHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        // Each id becomes -1 without arguments, and 0 when the Bundle is present but lacks its
        // key.
        labelTypeId = getArguments() == null ? -1 : getArguments().getLong("labelTypeId");
        labelId = getArguments() == null ? -1 : getArguments().getLong("labelId");
        presenter = new HomePresenter(new HomeDataModel(), this);
        presenter.setFilterEnabled(true);
    }

    private void initBackButton() {
        // Depends on the recyclerView and container fields, which initViews assigns.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(container)
                .build();
    }

    private void initViews() {
        container = rootView.findViewById(R.id.fl_container);
        recyclerView = rootView.findViewById(R.id.recycler_list);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.label_home_frg, container, false);

        // The calls run in this order because the helper needs the bound views. The parameter
        // container is the parent ViewGroup, not the field.
        initViews();
        initBackButton();
        initData();
        return rootView;
    }

    @Override
    protected void loadData(int loadType) {
        // labelId and labelTypeId are the same for every load. The first argument would be 256 for
        // loadType 1, but only 0 and 2 arrive here, so 273 is always sent.
        presenter.loadFiltered(
                loadType == 1 ? 256 : 273,
                loadType, labelId, "7", 0, labelTypeId, 40
        );
    }


    @Override
    public void showList(List<HomeItemInfo.RecommendListInfo> list, int status) {
        // Status 2 adds the page after the items already shown; every other status swaps in the
        // new list.
        if (status == 2) {
            adapter.addDataList(list);
        } else {
            adapter.setDataList(list);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HomeDecoration();
    }


    @Override
    protected BaseRecyclerAdapter<HomeItemInfo.RecommendListInfo> createAdapter() {
        return new AllLabelCategoryAdapter();
    }

    @Override
    public View getRefreshLayout() {
        // Resolved through rootView each time, so it is usable only after onCreateView.
        return rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a fragment destroyed before onCreateView built the presenter or the
        // helper.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }
}
