/*
 * Adds horizontal gaps between list items: each item gets a right gap, the first also gets a wider
 * left gap, and the last gets the wider gap on its right; both sizes are read once from resources.
 */
package com.evronia.yayagushi.module.search.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class SearchDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int itemSpacing;

    public SearchDecoration() {
        Resources res = MainApplication.getContext().getResources();
        itemSpacing = res.getDimensionPixelSize(R.dimen.dimen_12);
        edgeSpacing = res.getDimensionPixelSize(R.dimen.dimen_18_5);
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(out, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With 4 items, position 0 gets edge left and item right, 1 and 2 get item right, and 3
        // gets edge right; a lone item takes the first branch.
        if (childAdapterPosition == 0) {
            out.set(edgeSpacing, 0, itemSpacing, 0);
        } else if (childAdapterPosition > 0 && childAdapterPosition < itemCount - 1) {
            out.set(0, 0, itemSpacing, 0);
        } else {
            out.set(0, 0, edgeSpacing, 0);
        }
    }
}
