/*
 * Hosts a horizontal, selectable strip of string labels in a RecyclerView, with a background view
 * that can be resized as a fraction of its ConstraintLayout parent. The selected position is held
 * by the adapter, and this layout only passes positions to it and scrolls the list to match.
 * setIndicatorData builds that adapter, so it has to run before getSelectedPos or setSelectPos.
 * clearIndicatorData and getIndicatorSize check for a missing adapter and work before any data is
 * set.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.rank.ui.adapter.IndicatorAdapter;
import com.evronia.yayagushi.module.rank.ui.decoration.IndicatorItemDecoration;

import java.util.List;

public class IndicatorLayout extends FrameLayout {

    private RecyclerView mRecyclerView;
    /**
     * Null until setIndicatorData first runs, and replaced by a new instance on each later call.
     */
    private IndicatorAdapter mRankIndicatorAdapter;
    private View mViewBg;


    public IndicatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate adds the children to this frame and returns the frame
        // itself, so the findViewById calls below search the new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.indicator_layout, this, true);
        mRecyclerView = view.findViewById(R.id.indicator_recycler);
        mViewBg = view.findViewById(R.id.view_bg);
        // Not reversed, so the labels are laid out along the row in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.addItemDecoration(new IndicatorItemDecoration());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setIndicatorData(List<String> indicatorZoneInfoList, int selectedPos, IndicatorAdapter.OnIndicatorListener listener) {
        // A new adapter on each call drops the previous selection and listener; it is attached to
        // the RecyclerView before the list is handed over.
        mRankIndicatorAdapter = new IndicatorAdapter(selectedPos, listener);
        mRecyclerView.setAdapter(mRankIndicatorAdapter);
        mRankIndicatorAdapter.setDataList(indicatorZoneInfoList);
    }

    public int getSelectedPos() {
        return mRankIndicatorAdapter.getSelectedPosition();
    }

    public void setSelectPos(int pos) {
        setSelectPos(pos, true);
    }

    /**
     * Pass needScroll false to move only the highlight; scrollToPosition jumps without animation
     * just far enough to bring the item into view.
     */
    public void setSelectPos(int pos, boolean needScroll) {
        mRankIndicatorAdapter.setSelectedPosition(pos);
        if (needScroll) {
            mRecyclerView.scrollToPosition(pos);
        }
    }

    public void setConstraintPercentWidth(float constraintPercentWidth) {
        // The cast needs view_bg to sit directly in a ConstraintLayout; for example 0.5f asks for
        // half the parent's width, and setting the params again triggers a new layout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewBg.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = constraintPercentWidth;
        mViewBg.setLayoutParams(layoutParams);
    }

    public void clearIndicatorData() {
        // Skips the call when there is no adapter or it is already empty; a null list is what
        // clears the adapter.
        if (mRankIndicatorAdapter != null && mRankIndicatorAdapter.getItemCount() > 0) {
            mRankIndicatorAdapter.setDataList(null);
        }
    }

    public void scrollToPosition(int pos) {
        mRecyclerView.scrollToPosition(pos);
    }

    /**
     * Returns 0 until setIndicatorData has created an adapter.
     */
    public int getIndicatorSize() {
        if (mRankIndicatorAdapter != null) {
            return mRankIndicatorAdapter.getItemCount();
        }
        return 0;
    }
}
