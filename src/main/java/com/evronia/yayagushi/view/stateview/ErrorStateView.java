package com.evronia.yayagushi.view.stateview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;

/**
 * Base state view showing an icon, tips, remark and an optional retry button that forwards clicks
 * to onClickListener.
 */
public class ErrorStateView extends AbstractState {
    private int mPaddingLeftIncrement;
    private int mPaddingTopIncrement;
    private int mPaddingRightIncrement;
    private int mPaddingBottomIncrement;
    protected TextView tipsTv;
    protected TextView remarkTv;
    protected ImageView iconIv;
    private String tips;
    private String remark;
    private int icon;
    private boolean showRetryBtn;
    private boolean isScreenOrientationPortrait;
    /**
     * Package-private so ErrorStateView$1 can read it when retry is clicked.
     */
    View.OnClickListener onClickListener;

    /**
     * Always uses the uistate_error_view layout rather than the portrait one.
     */
    public ErrorStateView(int icon, String tips, String remark, boolean showRetryBtn, View.OnClickListener onClickListener) {
        this(false, icon, tips, remark, showRetryBtn, onClickListener);
    }

    public ErrorStateView(boolean isScreenOrientationPortrait, int icon, String tips, String remark, boolean showRetryBtn, View.OnClickListener onClickListener) {
        this.isScreenOrientationPortrait = isScreenOrientationPortrait;
        this.icon = icon;
        this.tips = tips;
        this.remark = remark;
        this.showRetryBtn = showRetryBtn;
        this.onClickListener = onClickListener;
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(isScreenOrientationPortrait ? R.layout.uistate_error_view_portrait : R.layout.uistate_error_view, container, false);
        // Increments add to the layout's own padding, e.g. 16 + 8 = 24 px. Only values set before
        // this runs apply.
        view.setPadding(view.getPaddingLeft() + mPaddingLeftIncrement,
                        view.getPaddingTop() + mPaddingTopIncrement,
                        view.getPaddingRight() + mPaddingRightIncrement,
                        view.getPaddingBottom() + mPaddingBottomIncrement);

        initView(view);
        return view;
    }

    private void initView(View view) {
        View retryTxt = view.findViewById(R.id.error_retry_tv);
        tipsTv = view.findViewById(R.id.error_tips_tv);
        remarkTv = view.findViewById(R.id.error_remark_tv);
        iconIv = view.findViewById(R.id.error_iv);
        retryTxt.setVisibility(showRetryBtn ? View.VISIBLE : View.GONE);
        iconIv.setImageResource(icon);
        // An empty tips or remark keeps the layout's text instead of blanking it.
        if (!TextUtils.isEmpty(tips)) {
            tipsTv.setText(tips);
        }
        if (!TextUtils.isEmpty(remark)) {
            remarkTv.setText(remark);
        }
        // The listener reads onClickListener at click time, so a null listener makes retry do
        // nothing besides the aspect advice.
        retryTxt.setOnClickListener(new ErrorStateView$1(this));
    }

    /**
     * Does not change a view already created; call before onCreateView.
     */
    public void setPaddingIncrement(int paddingLeftIncrement, int paddingTopIncrement, int paddingRightIncrement, int paddingBottomIncrement) {
        this.mPaddingLeftIncrement = paddingLeftIncrement;
        this.mPaddingTopIncrement = paddingTopIncrement;
        this.mPaddingRightIncrement = paddingRightIncrement;
        this.mPaddingBottomIncrement = paddingBottomIncrement;
    }
}
