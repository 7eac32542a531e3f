/*
 * A vertical layout holding an inflated centre image view and, unless Cfg.isCompactBg() is true, a
 * bottom background view below it. setCenterHeight puts a bitmap into the centre image and fixes
 * its height.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;

public class RollBgLinearLayout extends LinearLayout {
    private ImageView mIvCenter;

    public RollBgLinearLayout(Context context) {
        this(context, null);
    }

    public RollBgLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View centerView = LayoutInflater.from(getContext()).inflate(R.layout.roll_center_bg, this, false);
        mIvCenter = centerView.findViewById(R.id.iv_center);
        // In compact mode the centre image is center-cropped and no bottom view is added, so the
        // centre view is the only child.
        if (Cfg.isCompactBg()) {
            mIvCenter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        addView(centerView);
        if (!Cfg.isCompactBg()) {
            View bottomView = LayoutInflater.from(getContext()).inflate(R.layout.roll_bottom_bg, this, false);
            addView(bottomView);
        }
    }

    /**
     * Height is in pixels and replaces the height from the layout resource. mIvCenter is always
     * set by the constructor, so this can be called at any time after construction.
     */
    public void setCenterHeight(int centreHeight, Bitmap bitmap) {
        mIvCenter.setImageBitmap(bitmap);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvCenter.getLayoutParams();
        params.height = centreHeight;
        mIvCenter.setLayoutParams(params);
    }

}
