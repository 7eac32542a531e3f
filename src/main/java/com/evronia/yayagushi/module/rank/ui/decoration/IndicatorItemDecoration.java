/*
 * Supplies RecyclerView item offsets that put a fixed gap after every item and an extra leading
 * gap before the first one, sized from a dimension resource.
 */
package com.evronia.yayagushi.module.rank.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class IndicatorItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel size resolved once per decoration from the dimen_24 resource through the application
     * context, so every offset uses the same value.
     */
    private int spacing = ConvertUtils.getDimensionPixelSize(MainApplication.getContext(), R.dimen.dimen_24);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            // The first item gets spacing on both sides, the others only on the right
            if (position == 0) {
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.right = spacing;
            }
        }

    }
}
