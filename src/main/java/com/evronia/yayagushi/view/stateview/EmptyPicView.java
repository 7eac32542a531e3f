/*
 * An empty-state page built on ErrorStateView with the retry view hidden.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.evronia.yayagushi.R;

public class EmptyPicView extends ErrorStateView {

    public EmptyPicView(@DrawableRes int icon, String tips, String remark, View.OnClickListener onClickListener) {
        super(icon, tips, remark, false, onClickListener);
    }

    /**
     * Uses the img_not_logged drawable when the caller gives no icon.
     */
    public EmptyPicView(String tips, String remark, View.OnClickListener onClickListener) {
        super(R.drawable.img_not_logged, tips, remark, false, onClickListener);
    }
}
