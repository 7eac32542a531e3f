package com.evronia.yayagushi.base.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.yayagushi.R;

/**
 * Full-screen dialog that takes its content from createContentView. Touches outside it do not
 * cancel it, so the close icon is the way out.
 */
public abstract class BaseCloseDialogFragment extends BaseDialogFragment {

    protected RelativeLayout contentContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_dlg_custom_close;
    }

    @Override
    protected int getStyle() {
        return super.getStyle();
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }

    @Override
    protected int getWidth() {
        return ScreenUtils.displayMetrics(getContext()).widthPixels;
    }

    @Override
    protected int getHeight() {
        return ScreenUtils.displayMetrics(getContext()).heightPixels;
    }

    @Override
    protected void initContentView(View containerView) {
        contentContainer = containerView.findViewById(R.id.dialog_content);
        // contentContainer is assigned first so subclasses can reach it. The returned view must
        // have no parent yet, or addView throws.
        contentContainer.addView(createContentView());
        containerView.findViewById(R.id.close_iv).setOnClickListener(new BaseCloseDialogFragment$1(this));
    }

    public abstract View createContentView();
}
