/*
 * A loading UI state: onCreateView inflates the loading layout, adds the stored padding increments
 * and starts an animation on its loadingView image through ViewUtils.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.ViewUtils;

public class LoadingView extends AbstractState {
    /**
     * These are zero unless setPaddingIncrement runs before the view is created, and they add to
     * the layout's own padding; for example, a left padding of 16 plus an increment of 4 gives 20.
     */
    private int mPaddingLeftIncrement;
    private int mPaddingTopIncrement;
    private int mPaddingRightIncrement;
    private int mPaddingBottomIncrement;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uistate_loading_view, container, false);
        view.setPadding(view.getPaddingLeft() + mPaddingLeftIncrement,
                        view.getPaddingTop() + mPaddingTopIncrement,
                        view.getPaddingRight() + mPaddingRightIncrement,
                        view.getPaddingBottom() + mPaddingBottomIncrement);


        ImageView loadingView = (ImageView) view.findViewById(R.id.loadingView);
        ViewUtils.startAnimation(loadingView);
        return view;
    }

    /**
     * Only records the values; a view that has already been created keeps its padding.
     */
    public void setPaddingIncrement(int left, int top, int right, int bottom) {
        this.mPaddingLeftIncrement = left;
        this.mPaddingTopIncrement = top;
        this.mPaddingRightIncrement = right;
        this.mPaddingBottomIncrement = bottom;
    }
}
