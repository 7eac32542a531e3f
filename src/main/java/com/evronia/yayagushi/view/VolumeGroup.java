/*
 * Builds a row of bars in its constructor, using LinearLayout's default horizontal orientation. It
 * adds MAX_VOLUME_COUNT VolumeView children. The first keeps default layout params, and each later
 * one gets a left margin of dimen_8 converted to pixels, so gaps appear only between bars.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

/**
 * 音量频谱条容器
 */

public class VolumeGroup extends LinearLayout {
    /**
     * Fixed number of bars created once at construction; nothing here adds or removes bars later.
     */
    private static final int MAX_VOLUME_COUNT=21;

    public VolumeGroup(Context context) {
        this(context, null);
    }

    public VolumeGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalGravity(Gravity.NO_GRAVITY);
        addVolumeView();
    }

    private void addVolumeView() {;
        for (int i = 0; i < MAX_VOLUME_COUNT; i++) {
            VolumeView view = new VolumeView(getContext());
            // Skipping index 0 keeps the row flush with its left edge.
            if (i > 0) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_8);
                view.setLayoutParams(params);
            }

            addView(view);
        }
    }
}
