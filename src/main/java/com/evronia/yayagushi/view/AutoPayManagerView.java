/*
 * A plain container that inflates layout_autopay_manage_item into itself and adds no behaviour of
 * its own.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class AutoPayManagerView extends FrameLayout {
    public AutoPayManagerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoPayManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPayManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root and no attach flag, inflate adds the layout as a child of this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_autopay_manage_item, this);
    }
}
