/*
 * A FrameLayout that, on every constructor path, inflates the chapter layout into itself and has
 * no other state or behaviour.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class DetailChapterBoard extends FrameLayout {

    public DetailChapterBoard(Context context) {
        this(context, null);
    }

    public DetailChapterBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailChapterBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this with attachToRoot set to true adds the layout's views as children of this
        // board instead of returning a detached tree.
        LayoutInflater.from(context).inflate(R.layout.detail_lat_entity_chapter, this, true);
    }

}
