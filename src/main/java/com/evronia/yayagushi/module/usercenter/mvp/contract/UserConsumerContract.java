package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;

import java.util.List;

public interface UserConsumerContract extends IModel {

    interface View extends IStateView {
        /**
         * The argument order is loadMode then list, the reverse of showBoughtResources in
         * UserBoughtContract.
         */
        void showConsumerOrders(int loadMode, List<UserConsumerInfo.OrderInfo> orderInfos);
    }
}
