/*
 * Declares the view callback for a label type's navigation items, which also receives one item
 * passed separately as the type, on top of the shared state-view behaviour.
 */
package com.evronia.yayagushi.module.label.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.label.CategoryNavInfo;

import java.util.List;

/**
 * 标签导航分类
 */
public interface LabelCategoryContract {

    interface View extends IStateView {
        void showCategoryNav(List<CategoryNavInfo.CategoryNavItem> navList, CategoryNavInfo.CategoryNavItem type);
    }

}
