/*
 * Lists the user's recharge orders through UserConsumerPresenter, always with record type
 * USER_RECHARGE_RECORD and pages of 20. initViews creates the presenter, initData loads the first
 * page with mode 0, and onLoadMore requests mode 2, which showConsumerOrders appends instead of
 * replacing.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.evronia.yayagushi.module.usercenter.mvp.model.UserConsumerModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.UserConsumerPresenter;
import com.evronia.yayagushi.module.usercenter.ui.adapter.ExpenseRecordAdapter;

import java.util.List;

public class RechargeListFragment extends BaseConsumerFragment<UserConsumerInfo.OrderInfo> {

    @Override
    public void showConsumerOrders(int loadMode, List<UserConsumerInfo.OrderInfo> list) {
        // Mode 2 is the load-more result and extends the list; every other mode replaces it.
        if (loadMode == 2) {
            adapter.appendData(list);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    protected void initData() {
        presenter.loadRecords(0, UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD, 20);
    }

    @Override
    protected void onLoadMore() {
        presenter.loadRecords(2, UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD, 20);
    }

    @Override
    protected void initViews() {
        presenter = new UserConsumerPresenter(new UserConsumerModel(), this, UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD);
    }

    @Override
    public View getRecyclerView() {
        return rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public BaseRecyclerAdapter<UserConsumerInfo.OrderInfo> createAdapter() {
        return new ExpenseRecordAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is reported each time the fragment becomes visible to the user, not only the
        // first time.
        if (isVisibleToUser) {
            reportPageView("i3");
        }
    }
}
