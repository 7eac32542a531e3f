/*
 * Spaces a row of items. The first item gets outerSpacing on its left, the last gets it on its
 * right, and each gap in between gets innerSpacing. Gaps are set only as right offsets, so two
 * neighbours never both add space to the same gap.
 */
package com.evronia.yayagushi.module.home.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class HomeModuleMoreDecoration extends RecyclerView.ItemDecoration {
    private int innerSpacing;
    private int outerSpacing;

    public HomeModuleMoreDecoration() {
        // By default the ends use dimen_30 and the gaps use dimen_20, both resolved from the
        // application context.
        this(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_30), ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_20));
    }

    public HomeModuleMoreDecoration(int outerSpacing) {
        this(outerSpacing, ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_20));
    }

    public HomeModuleMoreDecoration(int outerSpacing, int innerSpacing) {
        this.innerSpacing = innerSpacing;
        // The outer spacing is applied to both ends of the row.
        this.outerSpacing = outerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter there is no count, so the item keeps the superclass offsets.
        if (adapter == null) return;
        // With three items, position 0 gets outer on the left and inner on the right, position 1
        // gets inner on the right, and position 2 gets outer on the right.
        int itemCount = adapter.getItemCount();
        // A single item matches this branch, so it gets the outer spacing on its right as well.
        if (childAdapterPosition == 0) {
            outRect.right = itemCount == 1 ? outerSpacing : innerSpacing;
            outRect.left = outerSpacing;
        } else if (childAdapterPosition < itemCount - 1) {
            outRect.right = innerSpacing;
        } else {
            outRect.right = outerSpacing;
        }
    }
}
