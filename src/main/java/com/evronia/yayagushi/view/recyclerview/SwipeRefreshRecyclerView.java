/*
 * A RecyclerView subclass that adds no behaviour of its own. Its three constructors only forward
 * to the matching RecyclerView constructors, so it can be created from code or inflated from XML
 * layouts.
 */
package com.evronia.yayagushi.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeRefreshRecyclerView extends RecyclerView {

    public SwipeRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }
}
