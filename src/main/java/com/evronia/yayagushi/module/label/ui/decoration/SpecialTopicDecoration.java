/*
 * Spaces special-topic items so that each gets the same right inset. Only the item at adapter
 * position 0 also gets a left inset, which pads the start of the list.
 */
package com.evronia.yayagushi.module.label.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class SpecialTopicDecoration extends RecyclerView.ItemDecoration {

    private int rightSpacing = ConvertUtils.dimenToPx(MainApplication.getContext(),
            R.dimen.dimen_20);

    private int firstItemLeftSpacing = ConvertUtils.dimenToPx(MainApplication.getContext(),
            R.dimen.dimen_50);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position (-1) fall to the else branch and get only the right
        // inset.
        if (position == 0) {
            outRect.right = rightSpacing;
            outRect.left = firstItemLeftSpacing;
        } else {
            outRect.right = rightSpacing;
        }
    }
}
