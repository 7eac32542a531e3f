/*
 * Sets horizontal insets for label-category rows. The left inset depends on the row's holder type
 * and on whether its attachAdGroup is hidden, and the last adapter item also gets a right inset.
 * Both margins are resolved once, when the decoration is built.
 */
package com.evronia.yayagushi.module.label.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryNormalViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryRecommendViewHolder;

public class NewLabelCategoryDecoration extends RecyclerView.ItemDecoration {

    private int defaultLeftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_30);
    private int hiddenGroupLeftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_20);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        // Only these two holder types carry an attachAdGroup, so every other holder gets the
        // default left margin.
        if (vh instanceof LabelCategoryRecommendViewHolder) {
            applyGroupOffset(((LabelCategoryRecommendViewHolder) vh).attachAdGroup, outRect);
        } else if (vh instanceof LabelCategoryNormalViewHolder) {
            applyGroupOffset(((LabelCategoryNormalViewHolder) vh).attachAdGroup, outRect);
        } else {
            outRect.left = defaultLeftMargin;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            // Comparing against getItemCount() - 1 puts the closing right margin on the final item
            // only. With an empty adapter, a child lacking a position (-1) also matches.
            if (position == adapter.getItemCount() - 1) {
                outRect.right = defaultLeftMargin;
            }
        }
    }

    private void applyGroupOffset(Group group, Rect outRect) {
        // Only GONE switches to the smaller margin, and both INVISIBLE and VISIBLE keep the
        // default margin.
        if (group.getVisibility() == View.GONE) {
            outRect.left = hiddenGroupLeftMargin;
        } else {
            outRect.left = defaultLeftMargin;
        }
    }
}
