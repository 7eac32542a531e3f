/*
 * Sets one horizontal offset per item by mode. Mode 0 puts spacing left of every item but the
 * first, mode 2 left of every item, mode 1 right of every item, and any other mode adds nothing.
 */
package com.evronia.yayagushi.module.home.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Home 导航栏间距
 */
public class HomeNavDecoration extends RecyclerView.ItemDecoration {
    private int mode;
    private int spacing;

    public HomeNavDecoration(int mode, int spacing) {
        this.mode = mode;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // In mode 0, position 0 fails this test and matches no later branch, so the first item
        // gets no offset.
        if (childAdapterPosition > 0 && mode == 0) {
            outRect.left = spacing;
        } else if (mode == 2) {
            outRect.left = spacing;
        } else if (mode == 1) {
            outRect.right = spacing;
        }
    }
}
