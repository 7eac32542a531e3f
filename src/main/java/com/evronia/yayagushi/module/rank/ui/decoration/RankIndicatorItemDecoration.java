/*
 * Spaces rank indicator items horizontally: every item gets itemSpacing on its right, and the
 * first item also gets it on its left.
 */
package com.evronia.yayagushi.module.rank.ui.decoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class RankIndicatorItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;

    public RankIndicatorItemDecoration() {
        itemSpacing = ConvertUtils.getDimensionPx(MainApplication.getContext(), R.dimen.dimen_24);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter != null) {
            // Giving only the first item a left gap yields even spacing: if itemSpacing is 24px,
            // the row starts 24px in and each pair of neighbouring items sits 24px apart.
            if (childPosition == 0) {
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
            } else {
                outRect.right = itemSpacing;
            }
        }
    }

}
