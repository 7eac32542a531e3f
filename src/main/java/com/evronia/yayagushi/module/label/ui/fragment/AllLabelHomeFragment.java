/*
 * Shows a paged list of recommendation groups for one label type, fed by a HomePresenter with
 * filtering switched on. onCreateView inflates the layout and binds the list and container views.
 * It then builds the back-button helper on those views and creates the presenter. The base
 * fragment calls loadData, the presenter answers through showList, and onDestroy releases the
 * presenter and the helper. The label type id reaches the fragment only through the arguments set
 * by newInstance.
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

public class AllLabelHomeFragment extends BaseRecyclerFragment<HomeItemInfo.RecommendListInfo>
        implements HomeContract.View {

    private FrameLayout container;
    private long labelTypeId;
    private HomePresenter presenter;
    private View rootView;

    private CommonBackButtonHelper backButtonHelper;

    /**
     * Puts the id in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so initPresenter can read it back.
     */
    public static AllLabelHomeFragment newInstance(long labelTypeId) {
        Bundle args = new Bundle();
        args.putLong("labelTypeId", labelTypeId);
        AllLabelHomeFragment fragment = new AllLabelHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initPresenter() {
        // Without arguments the id is -1. With arguments that lack the key it is 0, because
        // Bundle.getLong defaults to 0.
        labelTypeId = getArguments() == null ? -1 : getArguments().getLong("labelTypeId");
        presenter = new HomePresenter(new HomeDataModel(), this);
        presenter.setFilterEnabled(true);
    }

    private void initBackButton() {
        // Reads recyclerView and container, so initViews must run first; before that both fields
        // are still null.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(container)
                .build();
    }

    private void initViews(){
        container = rootView.findViewById(R.id.fl_container);
        recyclerView = rootView.findViewById(R.id.recycler_list);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.all_label_home_frg, container, false);

        // The order matters: initBackButton uses the views that initViews binds. The container
        // parameter here is the parent ViewGroup and hides the field of the same name, which
        // initViews sets from the inflated layout.
        initViews();
        initBackButton();
        initPresenter();
        return rootView;
    }

    @Override
    protected void loadData(int loadType) {
        // Only the first argument depends on loadType: 1 would send 256, but only 0 and 2 arrive
        // here, so 273 is always sent. Apart from loadType the arguments are fixed; the label id is
        // 0 here.
        presenter.loadFiltered(
                loadType == 1 ? 256 : 273,
                loadType, 0L, "8",
                0, labelTypeId, 40
        );
    }

    @Override
    public void showList(List<HomeItemInfo.RecommendListInfo> list, int status) {
        // Status 2 appends the page to the adapter's items; any other status replaces them all.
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
        // Looked up on each call, so this only works after onCreateView has set rootView.
        return rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onCreateView created these objects.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }
}
