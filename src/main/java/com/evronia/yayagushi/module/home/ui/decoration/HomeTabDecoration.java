/*
 * Adds a right-hand gap after each tab in a RecyclerView: a wide one between tabs and a narrower
 * one after the last tab. Both sizes are resolved to pixels once, in the constructor.
 */
package com.evronia.yayagushi.module.home.ui.decoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class HomeTabDecoration extends RecyclerView.ItemDecoration {
    private int normalSpacing;
    private int lastSpacing;

    public HomeTabDecoration() {
        normalSpacing = ConvertUtils.getDimensionPx(MainApplication.getContext(), R.dimen.dimen_36);
        lastSpacing = ConvertUtils.getDimensionPx(MainApplication.getContext(), R.dimen.dimen_12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter != null) {
            // With 4 items, positions 0 to 2 get normalSpacing and position 3 gets lastSpacing. A
            // view with no adapter position (-1) also counts as not last.
            if (childPosition < adapter.getItemCount() - 1) {
                outRect.right = normalSpacing;
            } else {
                outRect.right = lastSpacing;
            }
        }
    }

}
