/*
 * Builds a button from the btn_pre_shape_layout layout, a text view over a shape image, styled by
 * XML attributes. The constructor copies each attribute into a field, then initView inflates the
 * layout and runs the private apply steps. Each step reads its field and skips itself when the
 * attribute was absent. Clicks on the layout go to an optional OnBtnClickListener, and the public
 * setters change text, color and alpha afterwards.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class BtnPressShapeLayout extends FrameLayout {

    private ImageView mIvShape;

    public static final float INPUT_ALPHA  = 1.0f;
    public static final float UN_INPUT_ALPHA = 0.85f;
    private String mBtnLayoutTitle;
    private int mBtnLayoutTitleColor;
    private float mBtnLayoutTitleTextSize;
    private Drawable mBtnLayoutBackground;
    private int mBtnTextPaddingTop;
    private int mBtnTextFontType;
    private float mBtnLayoutBackgroundAlpha;
    private FontTextView mTvActiveNow;
    private Drawable mBtnLayoutShapeBackground;
    private int mBtnTextGravity;

    /**
     * Background resources go to the inner text view instead of this frame. This only works once
     * initView has set mTvActiveNow.
     */
    @Override
    public void setBackgroundResource(int resid) {
        mTvActiveNow.setBackgroundResource(resid);
    }

    public interface OnBtnClickListener{
        void onBtnClick();
    }
    private OnBtnClickListener mOnBtnClickListener;

    public BtnPressShapeLayout(@NonNull Context context) {
        this(context, null);
    }

    public BtnPressShapeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnPressShapeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indexes are positions in the R.styleable.BtnPressShapeLayout array, so
        // reordering the declared attributes changes which value each read returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtnPressShapeLayout);
        if (null != typedArray){
           //获取属性值
            mBtnLayoutTitle = typedArray.getString(6);
            // A default of -1 marks the size as unset, and setTextSize only applies values above
            // zero.
            mBtnLayoutTitleTextSize = typedArray.getDimension(8, -1f);
            // The color has a resource default, so setTextColor always applies a color even when
            // the attribute is missing.
            mBtnLayoutTitleColor = typedArray.getColor(7,
                    getResources().getColor(R.color.color_41226E));
            mBtnLayoutBackground = typedArray.getDrawable(0);
            mBtnLayoutShapeBackground = typedArray.getDrawable(3);
            // The -1 default means unset. Because setGravity checks for a value above zero, a
            // gravity of 0 is skipped as well.
            mBtnTextGravity= typedArray.getInteger(2,-1);
            //标题文字的paddingTop
            mBtnTextPaddingTop= typedArray.getDimensionPixelSize(5,-1);
            mBtnTextFontType = typedArray.getInteger(4,-1);
            // Alpha uses the same -1 marker, so an explicit 0 is also ignored by
            // setBackgroundAlpha.
            mBtnLayoutBackgroundAlpha = typedArray.getFloat(1,-1);
            typedArray.recycle();
        }
        // Runs last because every apply step in initView reads the fields filled above.
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.btn_pre_shape_layout, this);
        mTvActiveNow = rootView.findViewById(R.id.tv_active_now);
        mIvShape = rootView.findViewById(R.id.iv_shape);
        setBackgroundDrawable();
        setTextColor();
        setText();
        setTextSize();
        setPaddingTop();
        setGravity();
        setFontType();
        setImageShape();
        setBackgroundAlpha();
        // With a non-null root, inflate attaches the layout and returns that root, so this
        // listener is on the whole button. The listener field is read at click time, so it may be
        // set after construction.
        rootView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (null != mOnBtnClickListener){
                    mOnBtnClickListener.onBtnClick();
                }
            }
        });
    }

    private void setBackgroundAlpha() {
        if (mBtnLayoutBackgroundAlpha > 0){
            setAlpha(mBtnLayoutBackgroundAlpha);
        }
    }

    /**
     * Values of zero or below are ignored, so this cannot make the button fully transparent. The
     * alpha affects the whole layout, shape image included.
     */
    public void setBackgroundAlpha(float alpha) {
        if (alpha > 0){
            setAlpha(alpha);
        }
    }

    private void setImageShape() {
        if (null != mBtnLayoutShapeBackground){
            mIvShape.setImageDrawable(mBtnLayoutShapeBackground);
        }
    }

    public void setOnBtnClickListener(
            OnBtnClickListener onBtnClickListener){
        this.mOnBtnClickListener = onBtnClickListener;
    }

    private void setFontType() {
        if (mBtnTextFontType > 0){
            // The font type goes to FontTextView.setSizeModel only when it is above zero.
            mTvActiveNow.setSizeModel(mBtnTextFontType);
        }
    }

    private void setGravity() {
        if (mBtnTextGravity > 0){
            mTvActiveNow.setGravity(mBtnTextGravity);
        }
    }

    private void setPaddingTop() {
        if (mBtnTextPaddingTop > 0){
            // Left, right and bottom padding are reset to 0 whenever a top padding is applied.
            mTvActiveNow.setPadding(0,mBtnTextPaddingTop,0,0);
        }
    }

    private void setTextSize() {
        if (mBtnLayoutTitleTextSize > 0){
            // The size was read with getDimension, which already returns pixels, so passing
            // COMPLEX_UNIT_PX avoids scaling it a second time.
            mTvActiveNow.setTextSize(TypedValue.COMPLEX_UNIT_PX,mBtnLayoutTitleTextSize);
        }
    }

    private void setTextColor() {
        mTvActiveNow.setTextColor(mBtnLayoutTitleColor);

    }

    private void setText() {
        if (!TextUtils.isEmpty(mBtnLayoutTitle)){
            mTvActiveNow.setText(mBtnLayoutTitle);
        }
    }

    /**
     * Null or empty text is ignored and the previous text stays, so this method cannot clear the
     * title.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)){
            mTvActiveNow.setText(text);
        }
    }

    public void setTextColor(int color){
        mTvActiveNow.setTextColor(color);
    }

    private void setBackgroundDrawable() {
        if (null != mBtnLayoutBackground){
            // The XML background is set on the text view, the same target that
            // setBackgroundResource uses.
            mTvActiveNow.setBackground(mBtnLayoutBackground);
        }
    }
}
