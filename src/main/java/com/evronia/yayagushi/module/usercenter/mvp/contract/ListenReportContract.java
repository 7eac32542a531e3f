package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.db.entity.ListenRecord;

import java.util.List;

public interface ListenReportContract {
    interface View extends IStateView {
        /**
         * The list's refresh layout, which the presenter covers with its loading and empty states.
         */
        android.view.View getRefreshLayout();

        /**
         * loadMode is the presenter's load mode; 2 marks a next page.
         */
        void showListenRecords(List<ListenRecord> listenRecords, int loadMode);
    }
}
