/*
 * Shows an image beside a text label, both set from XML attributes. The constructor reads the
 * attributes into fields, then initView inflates the layout and applies those fields to its image
 * and text views.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

/**
 * 左图右文本控件
 */
public class ImageTextView extends FrameLayout {

    /**
     * Read from the attribute set; it is null when the attribute is absent or when attrs is null.
     */
    private Drawable mLeftDrawable;
    private String rightText;

    public ImageTextView(@NonNull Context context) {
        this(context, null);
    }

    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indexes 0 and 1 follow the attribute order of the ImageTextView styleable, so reordering
        // that declaration changes which value lands in each field.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        mLeftDrawable = ta.getDrawable(0);
        rightText = ta.getString(1);
        // Recycled right after the values are copied out, before initView uses them.
        ta.recycle();
        // Must run after the fields are read, because initView applies them.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_image_text_layout,
                this, true);
        ImageView mIvImage = view.findViewById(R.id.iv_image);
        TextView mTvName = view.findViewById(R.id.tv_name);

        // A null drawable or a null text leaves the image empty and the label blank.
        mIvImage.setImageDrawable(mLeftDrawable);
        mTvName.setText(rightText);
    }

}
