/*
 * Gives the last item of the list a right offset of dimen_30 and leaves every other item at the
 * offsets set by the superclass.
 */
package com.evronia.yayagushi.module.home.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class HomeDecoration extends RecyclerView.ItemDecoration {
    /**
     * Resolved once, when the decoration is created, from the application context rather than from
     * the list.
     */
    private int rightSpacing = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_30);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the item count is unknown, so no offset is added.
        if (adapter == null) return;
        // only the last item gets the right spacing
        if (childAdapterPosition == adapter.getItemCount() - 1) {
            int rightMargin = rightSpacing;
            outRect.right = rightMargin;
        }
    }
}
