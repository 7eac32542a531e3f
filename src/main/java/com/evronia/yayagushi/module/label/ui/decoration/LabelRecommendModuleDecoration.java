package com.evronia.yayagushi.module.label.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class LabelRecommendModuleDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is the number of children attached right now, not the adapter item count, so the
        // offsets depend on how many views are laid out when this runs.
        int childCount = parent.getChildCount();
        if (parent.getLayoutManager() != null) {
            // The layout manager's item count picks which rule applies. Any value other than 2, 3
            // or 4 keeps the offsets set by super.
            int itemCount = parent.getLayoutManager().getItemCount();
            if (itemCount == 3) {
                // For itemCount 3, a child count of 3 gets both a left and a top offset, while a child count of 2
                // gets only the left offset.
                if (childCount == 3) {
                    outRect.left = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_24);
                    outRect.top = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_12);
                }
                if (childCount == 2) {
                    outRect.left = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_24);
                }
            } else if (itemCount == 4) {
                // For itemCount 4, a child count of 4 matches both checks and gets a left and a top offset. A
                // child count of 3 gets left only, and a child count of 2 gets top only.
                if (childCount == 3 || childCount == 4) {
                    outRect.left = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_24);
                }
                if (childCount == 2 || childCount == 4) {
                    outRect.top = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_12);
                }
            } else if (itemCount == 2) {
                if (childCount == 2) {
                    outRect.left = ConvertUtils.dimenToPx(MainApplication.getContext(),
                            R.dimen.dimen_24);
                }
            }
        }

    }
}
