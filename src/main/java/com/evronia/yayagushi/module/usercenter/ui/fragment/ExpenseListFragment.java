/*
 * Lists the user's consumption records page by page through UserConsumerPresenter, with the base
 * consumer fragment driving the initial load, load-more and visibility callbacks.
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

public class ExpenseListFragment extends BaseConsumerFragment<UserConsumerInfo.OrderInfo> {
    @Override
    public View getRecyclerView() {
        return rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public BaseRecyclerAdapter<UserConsumerInfo.OrderInfo> createAdapter() {
        return new ExpenseRecordAdapter();
    }

    @Override
    protected void initViews() {
        // The presenter is bound to the consume-record type, and that type is passed again on
        // every load.
        presenter = new UserConsumerPresenter(new UserConsumerModel(), this, UserConsumerInfo.OrderInfo.USER_CONSUME_RECORD);
    }

    @Override
    protected void initData() {
        presenter.loadRecords(0, UserConsumerInfo.OrderInfo.USER_CONSUME_RECORD,
                20);
    }

    @Override
    protected void onLoadMore() {
        presenter.loadRecords(2, UserConsumerInfo.OrderInfo.USER_CONSUME_RECORD,
                20);
    }

    @Override
    public void showConsumerOrders(int loadMode, List<UserConsumerInfo.OrderInfo> orders) {
        // Mode 2, used by onLoadMore, appends a page; any other mode, such as 0 from initData,
        // replaces the list.
        if(loadMode == 2) {
            adapter.addDataList(orders);
        } else {
            adapter.setDataList(orders);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tells the base class only when the page becomes visible, passing the tag i2.
        if(isVisibleToUser) {
            onVisibleToUser("i2");
        }
    }
}
