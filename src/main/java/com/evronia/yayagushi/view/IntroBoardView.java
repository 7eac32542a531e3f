/*
 * Shows one line of intro text in a FontTextView, or a fixed placeholder when no text is given.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * description: 简介板块 view
 */
public class IntroBoardView extends FrameLayout {

    private FontTextView mTvDesc;


    public IntroBoardView(@NonNull Context context) {
        this(context, null);
    }

    public IntroBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // The two-argument inflate attaches to this frame and returns it, so tv_desc is found
        // among the newly added children.
        mTvDesc = ((FontTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_intro_board, this).
                findViewById(R.id.tv_desc));
    }

    public void setIntroInfo(String desc) {
        // TextUtils.isEmpty is true for both null and "", so both cases show the placeholder.
        mTvDesc.setText(TextUtils.isEmpty(desc) ? "暂无简介" : desc);
    }

}
