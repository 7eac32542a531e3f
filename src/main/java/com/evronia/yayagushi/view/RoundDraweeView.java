package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view with rounded corners (set in the layout's hierarchy attributes) and a border
 * colour that the code can change.
 */
public class RoundDraweeView extends SimpleDraweeView {

    public RoundDraweeView(Context context) {
        super(context);
    }

    public RoundDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int color) {
        RoundingParams params = getHierarchy().getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        float width = params.getBorderWidth() > 0 ? params.getBorderWidth() : getResources().getDisplayMetrics().density * 2;
        params.setBorder(color, width);
        getHierarchy().setRoundingParams(params);
    }
}
