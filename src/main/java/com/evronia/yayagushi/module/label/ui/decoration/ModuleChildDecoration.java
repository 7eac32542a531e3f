/*
 * Gives every child of a RecyclerView a fixed left inset and adds a top inset to children at odd
 * adapter positions, so positions 1, 3 and 5 sit lower than 0, 2 and 4.
 */
package com.evronia.yayagushi.module.label.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class ModuleChildDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing = ConvertUtils.dimenToPx(MainApplication.getContext(),
            R.dimen.dimen_13);

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        outRect.left = leftSpacing;
        // A child without an adapter position yields -1, and -1 % 2 is -1 in Java, so it gets no
        // top inset.
        if (position % 2 == 1) {
            outRect.top = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_4_5);
        }
    }
}
