/*
 * A text view whose typeface is picked by a small integer mode, taken from the size_model XML
 * attribute or set later in code. The constructor reads the attribute once and then applies the
 * matching typeface through setTypeFace. setSizeModel stores a new mode and re-applies it at once.
 */
package com.evronia.yayagushi.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.FontTypefaceUtil;

public class FontTextView extends AppCompatTextView {

    /**
     * Mode 0 to 3 picks a FontTypefaceUtil typeface; defaults to 0 when the attribute is absent.
     */
    private int sizeModel;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads only the size_model attribute. The view's other attributes are already handled by
        // the superclass constructor.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        if (ta != null) {
            sizeModel = ta.getInt(R.styleable.FontTextView_size_model, 0);
            ta.recycle();
        }
        setTypeFace();
    }

    /**
     * Values outside 0 to 3 leave typeface null, so the current typeface stays as it is instead of
     * being reset.
     */
    private void setTypeFace() {
        Typeface typeface = null;
        switch (sizeModel) {
            case 0:
                typeface = FontTypefaceUtil.yuanGbW5;
                break;
            case 1:
                typeface = FontTypefaceUtil.yuanGbW7;
                break;
            case 2:
                typeface = FontTypefaceUtil.yuanGbW9;
                break;
            case 3:
                typeface = FontTypefaceUtil.dinAlternateBold;
                break;
            default:
                break;
        }
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

    /**
     * Takes effect right away, with no wait for re-inflation; an unknown mode keeps the typeface
     * from the previous mode.
     */
    public void setSizeModel(int sizeModel) {
        this.sizeModel = sizeModel;
        setTypeFace();
    }
}
