/*
 * Gives every item a dimen_30 left offset. For lists of exactly three or four items it also adds a
 * dimen_10 top offset: to the third of three, or to the second and fourth of four. Other counts
 * get no top offset.
 */
package com.evronia.yayagushi.module.home.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class HomeRecommendModuleDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is the 1-based adapter position of the item being laid out.
        int itemNumber = parent.getChildAdapterPosition(view) + 1;
        // Without a layout manager the method returns before setting even the left offset.
        if (parent.getLayoutManager() == null) return;
        // The count comes from the layout manager, not from the adapter.
        int itemCount = parent.getLayoutManager().getItemCount();
        // The dimensions are converted on every call rather than stored.
        outRect.left = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_30);
        if (itemCount == 3) {
            if (itemNumber == 3) {
                outRect.top = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_10);
            }
        } else if (itemCount == 4) {
            if (itemNumber == 2 || itemNumber == 4) {
                outRect.top = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_10);
            }
        }
    }
}
