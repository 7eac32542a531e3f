/*
 * Defines the view the label presenter drives: besides its state view, it only receives loaded
 * label data.
 */
package com.evronia.yayagushi.module.filter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.filter.FilterLabelData;

public interface FilterLabelContract {

    interface View extends IStateView {

        void showLabels(FilterLabelData labelData);
    }
}
