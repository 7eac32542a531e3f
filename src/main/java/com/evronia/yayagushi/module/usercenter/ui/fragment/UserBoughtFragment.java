/*
 * Shows the resources the user has bought as a paged list, with a back button helper attached to
 * it. UserBoughtPresenter loads pages of 20 and returns them to showBoughtResources, where
 * loadMode 2 appends and other modes replace. Clicking an item either opens the resource detail or
 * starts playback, resuming from the local listen record when there is one. The presenter and the
 * helper are released in onDestroy.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.usercenter.UserBoughtInfo;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserBoughtContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.UserBoughtDataModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.UserBoughtPresenter;
import com.evronia.yayagushi.module.usercenter.ui.adapter.UserBoughtAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;

import java.util.List;

public class UserBoughtFragment extends BaseUserCenterRecyclerFragment<UserBoughtInfo.ResList>
        implements UserBoughtContract.View, UserBoughtAdapter.OnAdapterClickListener {

    private View rootView;
    private UserBoughtPresenter presenter;
    private CommonBackButtonHelper backButtonHelper;

    /**
     * Built after the base onCreateView, so it reads recyclerView and the rootView set in
     * createContentView; fl_container has to exist in user_bought_frg.
     */
    private void initRefreshLayout() {
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();
    }

    private void initPresenter() {
        presenter = new UserBoughtPresenter(new UserBoughtDataModel(), this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with an inflater taken from the activity rather than the one passed in;
        // container supplies only the layout parameters, since the view is not attached here.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.user_bought_frg, container, false);

        initPresenter();
        return rootView;
    }

    @Override
    protected void loadData(int loadMode) {
        presenter.loadRecords(loadMode, 20);
    }

    @Override
    public void onItemClick(long resId, int resourceType) {
        // Only resourceType 2 goes to playback. Every other value opens the resource detail.
        if (resourceType != 2) {
            JumpManager.openResourceDetail(getActivity(), resId);
            return;
        }

        // The local listen record for resId decides where playback starts. With a record,
        // chapterPosition is multiplied by 1000 (75 becomes 75000) and its chapterSection is used;
        // without one, openVideo is called with false instead.
        ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(resId);
        if (record != null) {
            long chapterPosition = record.chapterPosition;
            int chapterSection = record.chapterSection;
            JumpManager.playVideo(getActivity(), resId, true, chapterPosition * 1000, chapterSection);
        } else {
            JumpManager.openVideo(getActivity(), resId, false);
        }

    }

    @Override
    public void showBoughtResources(List<UserBoughtInfo.ResList> list, int loadMode) {
        // Mode 2 appends the page for load-more; any other mode replaces the whole list.
        if (loadMode == 2) {
            adapter.appendData(list);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HomeModuleMoreDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14));
    }

    @Override
    public View getRefreshLayout() {
        // Looked up on each call; null until createContentView has run.
        return rootView != null ? rootView.findViewById(R.id.refresh_layout) : null;
    }

    @Override
    protected BaseRecyclerAdapter<UserBoughtInfo.ResList> createAdapter() {
        UserBoughtAdapter adapter = new UserBoughtAdapter();
        adapter.setOnAdapterClickListener(this);
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initRefreshLayout();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Both releases are null-checked because these fields are set only during view creation.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

}
