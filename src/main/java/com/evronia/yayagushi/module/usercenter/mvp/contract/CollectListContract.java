package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.usercenter.CollectSet;

public interface CollectListContract {
    interface View extends IStateView {
        /**
         * The list's refresh layout, which the presenter covers with its loading and empty states.
         */
        android.view.View getRefreshLayout();

        void onRemoveCollectResult(int status, long entityId, int dataIndex);

        /**
         * page tells the view which page of results collectSet belongs to.
         */
        void showCollectSet(CollectSet collectSet, int page);
    }
}
