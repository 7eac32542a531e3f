/*
 * An empty-state page: ErrorStateView with the fixed img_no_collection icon, the caller's texts
 * and listener, and no retry view.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.View;

import com.evronia.yayagushi.R;

public class EmptyView extends ErrorStateView {

    public EmptyView(String tips, String remark, View.OnClickListener onClickListener) {
        super(R.drawable.img_no_collection, tips, remark, false, onClickListener);
    }
}
