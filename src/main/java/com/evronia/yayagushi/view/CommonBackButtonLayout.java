/*
 * Inflates a back-button layout and reports taps on its iv_back image to an optional
 * OnClickListeners as scrollBack. SimpleClickListeners does nothing on scrollBack. Only the
 * one-argument constructor exists, so the view is created in code and cannot be inflated from XML.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.R;

/**
 * Desc : 通用滚动
 */
public class CommonBackButtonLayout extends FrameLayout implements View.OnClickListener {
    private ImageView mIvClickToLeft;
    private CommonBackButtonLayout.OnClickListeners mOnClickListeners;

    public interface OnClickListeners{
        void scrollBack();
    }

    public CommonBackButtonLayout(@NonNull Context context) {
        super(context);
        initView(context);
        // Must come after initView, which sets mIvClickToLeft.
        setOnClickListener();
    }

    private  void initView(Context context){
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_back_btn,this);
        mIvClickToLeft = rootView.findViewById(R.id.iv_back);
    }

    private void notifyScrollBack(){
        if(null != mOnClickListeners){
            mOnClickListeners.scrollBack();
        }
    }

    private void setOnClickListener() {
        mIvClickToLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only iv_back registers this listener, so this check is the sole path to scrollBack.
        if(id == R.id.iv_back){
           notifyScrollBack();
        }
    }

    /**
     * Replaces any earlier listener. If null is set, taps are silently ignored.
     */
    public void setOnClickListeners(CommonBackButtonLayout.OnClickListeners onClickListeners){
        this.mOnClickListeners = onClickListeners;
    }

    public static class SimpleClickListeners implements CommonBackButtonLayout.OnClickListeners {

        @Override
        public void scrollBack() {

        }
    }

    public void showBackIcon(boolean show) {
        // INVISIBLE keeps the icon's space so the layout does not shift. A hidden icon also
        // receives no taps.
        mIvClickToLeft.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
