/*
 * Sets horizontal spacing for a row of price cards in a RecyclerView. The constructor derives a
 * centring offset from the screen width and span count. getItemOffsets gives every item except
 * adapter position 0 a left inset of dimen_m_12.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;

public class VipPriceDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private int offset;

    public VipPriceDecoration(Context context, int spanCount) {
        mContext = context;
        final int PRICE_WIDTH = ConvertUtils.dimenToPx(context, R.dimen.dimen_153);

        int screenWidth = DeviceInfoUtil.getScreenWidth(context);
        // The offset is half of: screen width, minus all card widths, plus spanCount−1 gaps of
        // dimen_12, minus dimen_29. For example, a 1080px screen, 2 spans, 459px cards, a 36px gap
        // and 87px give (1080−918+36−87)/2 = 55, truncated by integer division.
        offset = screenWidth - spanCount * PRICE_WIDTH
                + ConvertUtils.dimenToPx(context, R.dimen.dimen_12) * (spanCount - 1)
                - ConvertUtils.dimenToPx(context, R.dimen.dimen_29);
        offset = offset / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // every item after the first overlaps its predecessor
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = ConvertUtils.dimenToPx(mContext, R.dimen.dimen_m_12);
        }
    }
}
