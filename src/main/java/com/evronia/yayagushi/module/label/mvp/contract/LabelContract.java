/*
 * Declares the view callback for a page of resources with the label's description and name, plus
 * an int telling which load produced them.
 */
package com.evronia.yayagushi.module.label.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.filter.FilterResInfo;

import java.util.List;

public interface LabelContract {

    interface View extends IStateView {
        void showResources(List<FilterResInfo.ResourceList> list, String labelDescription, String labelName, int type);
    }
}
