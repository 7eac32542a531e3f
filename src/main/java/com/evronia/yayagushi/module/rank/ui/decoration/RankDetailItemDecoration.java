/*
 * Gives every item in a RecyclerView the same right-hand gap, read in pixels from the dimen_20
 * resource when the decoration is created.
 */
package com.evronia.yayagushi.module.rank.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class RankDetailItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = ConvertUtils.getDimensionPixelSize(MainApplication.getContext(), R.dimen.dimen_20);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = spacing;
    }
}
