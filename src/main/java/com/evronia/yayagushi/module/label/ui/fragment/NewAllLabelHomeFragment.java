/*
 * Shows a paged list of recommendation groups for one label type. The data comes from a
 * NewLabelCategoryPresenter and is laid out with NewAllLabelCategoryAdapter and
 * NewLabelCategoryDecoration. onCreateView inflates the layout and binds the views. It then builds
 * the back-button helper and creates the presenter. loadData sends the label type id with every
 * request, and showRecommendList decides how each page joins the list. An appended page can be
 * folded into the adapter's last group rather than added as new groups, so that group object is
 * changed in place.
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

public class NewAllLabelHomeFragment extends BaseRecyclerFragment<HomeItemInfo.RecommendListInfo> implements NewLabelCategoryContract.View {

    private FrameLayout container;
    private long labelTypeId;
    private NewLabelCategoryPresenter presenter;
    private View rootView;

    private CommonBackButtonHelper backButtonHelper;

    public static NewAllLabelHomeFragment newInstance(long labelTypeId) {
        NewAllLabelHomeFragment fragment = new NewAllLabelHomeFragment();
        Bundle args = new Bundle();
        args.putLong("labelTypeId", labelTypeId);
        fragment.setArguments(args);
        return fragment;
    }
    private void initData(){
        // The id is -1 without arguments, and 0 when the Bundle lacks the key.
        labelTypeId = getArguments() == null ? -1 : getArguments().getLong("labelTypeId");
        presenter = new NewLabelCategoryPresenter(new NewLabelCategoryDataModel(),this);
    }

    private void initViews(){
        container = rootView.findViewById(R.id.fl_container);
        recyclerView = rootView.findViewById(R.id.recycler_list);
    }

    private void initBackButton(){
        // Expects initViews to have assigned recyclerView and container; otherwise the helper gets
        // null views.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(container)
                .build();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_new_label_home, container, false);
        // The helper is built on the bound views, so initViews must come first. The container
        // parameter here is the parent ViewGroup and hides the field.
        initViews();
        initBackButton();
        initData();
        return rootView;
    }

    @Override
    protected void loadData(int loadType) {
        // loadType 1 would send 256, but only 0 and 2 arrive here, so 273 is always sent. All
        // other arguments apart from the load type stay fixed.
        presenter.loadPage(
                loadType == 1 ? 256 : 273,
                loadType, 0L, "8",
                0, labelTypeId, 20
        );

    }

    @Override
    public void showRecommendList(List<HomeItemInfo.RecommendListInfo> list, int status) {
        // For status 2 only the first group of the page is read, so an appended page must hold at
        // least one group and the adapter must already have a last item.
        if (status == 2) {

            HomeItemInfo.RecommendListInfo infos = list.get(0);

            List<HomeItemInfo.RecommendEntityListInfo> homeModuleEntityLists = infos.recommendEntityList;

            HomeItemInfo.RecommendListInfo recommendListInfo = adapter.getLastData();

            // A short page is merged into the existing item instead of adding a new one
            if (homeModuleEntityLists.size() < 10 && recommendListInfo.viewType == 2) {
                // Example: the last group has viewType 2 and the page's first group brings 6
                // entities, so those 6 join the last group's entity list. With 10 or more
                // entities, or another view type, the whole page is added as new groups. In the
                // merge case any further groups in list are not added.
                recommendListInfo.recommendEntityList.addAll(homeModuleEntityLists);
                // The entity list was changed directly rather than through the adapter's add
                // methods, so the adapter must be told to redraw.
                adapter.notifyDataChanged();
            } else {
                adapter.addDataList(list);
            }
        } else {
            // Any status other than 2 replaces every group with the new list.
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
        // Looked up on every call and needs rootView, which onCreateView sets.
        return rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields stay null if the fragment is destroyed before onCreateView, hence the
        // checks.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

}
