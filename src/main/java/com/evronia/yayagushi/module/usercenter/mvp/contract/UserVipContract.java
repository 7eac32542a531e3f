package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;

import java.util.List;

public interface UserVipContract {
    interface View extends IStateView {
        void showUserDetail(UserDetail info);

        void showVipSuits(List<VipSuitsInfo.SuitItemInfo> suitItems);

        /**
         * Called when no suit can be shown: the suit list is null or empty, or loading failed.
         */
        void onVipSuitsUnavailable();
    }
}
