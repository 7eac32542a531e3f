/*
 * Declares the view for the resource detail screen. It receives the detail set with the time its
 * request started, the interaction file still wrapped in its DataResult, a single resource item,
 * and the suit VIP list. It also gets a load-finished signal and a retry signal.
 */
package com.evronia.yayagushi.module.detail.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;

import java.util.List;

public interface ResourceDetailContract {
    interface View extends IStateView {

        /**
         * 显示资源详情
         * @param startTime 请求开始时间
         * @param resourceDetailSet 资源详情
         */
        void showResourceDetail(long startTime, ResourceDetailSet resourceDetailSet);

        /**
         * 显示互动文件
         * @param interactionFile 互动文件
         */
        void showInteractionFile(DataResult<InteractionFile> interactionFile);

        /**
         * Takes the bare item, with no request time or result wrapper, unlike showResourceDetail
         * and showInteractionFile.
         */
        void showResourceItem(ResourceItem item);

        /**
         * 显示套装vip数据
         * @param suitItemInfo vip相关数据
         */
        void showVipSuits(List<VipSuitsInfo.SuitItemInfo> suitItemInfo);

        /**
         * 加载完成
         */
        void onLoadFinished();

        /**
         * 重试
         */
        void onRetry();
    }
}
