/*
 * A purchase prompt for video playback: onCreateView inflates the buy layout, keeps its title view
 * for setTitle and wires the tv_buy_video view to the listener passed in.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class VideoBuyErrorView extends AbstractState {

    private FontTextView mTvBuyTitle;
    private View.OnClickListener mOnClickListener;

    public VideoBuyErrorView(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private void initView(View view) {
        mTvBuyTitle = view.findViewById(R.id.tv_buy_title);
        view.findViewById(R.id.tv_buy_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns the view into a no-op instead of causing a failure.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_buy_view, container, false);
        initView(view);
        return view;
    }

    /**
     * Requires onCreateView to have run; before that mTvBuyTitle is null and this throws a
     * NullPointerException.
     */
    public void setTitle(String buyDesc) {
        mTvBuyTitle.setText(buyDesc);
        mTvBuyTitle.invalidate();
    }
}
