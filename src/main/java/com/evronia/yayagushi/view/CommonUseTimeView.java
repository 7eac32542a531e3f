/*
 * Shows a titled row of five selectable options above a line, reading the title and the five
 * option labels from XML attributes. A tap on an option only reports the choice through
 * OnCheckOncClickListener, as five flags plus an index from 0 to 4. The view changes its own look
 * only when setCheck or setDefaultChecked is called, so a listener that wants the tap to show must
 * call one of them. On the first size change that gives the view a width, the line container and
 * the title margin are sized from that width.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class CommonUseTimeView extends FrameLayout implements View.OnClickListener {
    private String mCommonTitle;

    /**
     * Width taken from the first size change and then kept, because onSizeChanged only reads it
     * while it is below 1.
     */
    private int mWidth;

    private FontTextView mFontTextView0;
    private FontTextView mFontTextView1;
    private FontTextView mFontTextView2;
    private FontTextView mFontTextView3;
    private FontTextView mFontTextView4;
    private String mTimeFirstStr;
    private String mTimeSecondStr;
    private String mTimeThirdStr;
    private String mTimeFourStr;
    private String mTimeFiveStr;
    private LinearLayout mLineLL;
    private FontTextView mTitleFTV;


    private Context mContext;
    /**
     * Pixel size of dimen_14, subtracted from the title's left margin in updateLayoutParams.
     */
    int dp14;

    public CommonUseTimeView(@NonNull Context context) {
        this(context, null);
    }

    public CommonUseTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonUseTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonUseTimeView);
        if (ta != null) {
            // indices into R.styleable.CommonUseTimeView
            mCommonTitle = ta.getString(5);
            mTimeFirstStr = ta.getString(0);
            mTimeSecondStr = ta.getString(3);
            mTimeThirdStr = ta.getString(4);
            mTimeFourStr = ta.getString(2);
            mTimeFiveStr = ta.getString(1);
            ta.recycle();
        }
        dp14 = getResources().getDimensionPixelSize(R.dimen.dimen_14);
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so every findViewById below searches the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_setting_use_time, this, true);

        FontTextView commonTV = view.findViewById(R.id.tv_setting_title);
        commonTV.setText(mCommonTitle);

        mFontTextView0 = view.findViewById(R.id.tv_usetime_first);
        mFontTextView1 = view.findViewById(R.id.tv_usetime_second);
        mFontTextView2 = view.findViewById(R.id.tv_usetime_third);
        mFontTextView3 = view.findViewById(R.id.tv_usetime_four);
        mFontTextView4 = view.findViewById(R.id.tv_usetime_five);
        mLineLL = view.findViewById(R.id.ll_line);
        mTitleFTV = view.findViewById(R.id.tv_setting_title);
        mLeftLineView = view.findViewById(R.id.view_line_left);
        mRightLineView = view.findViewById(R.id.view_line_right);

        mFontTextView0.setText(mTimeFirstStr);
        mFontTextView1.setText(mTimeSecondStr);
        mFontTextView2.setText(mTimeThirdStr);
        mFontTextView3.setText(mTimeFourStr);
        mFontTextView4.setText(mTimeFiveStr);

        mFontTextView0.setOnClickListener(this);
        mFontTextView1.setOnClickListener(this);
        mFontTextView2.setOnClickListener(this);
        mFontTextView3.setOnClickListener(this);
        mFontTextView4.setOnClickListener(this);

        if (mWidth > 0) {
            updateLayoutParams();
        }
    }

    /**
     * 设置 content 和 title 的宽度
     */
    private void updateLayoutParams() {
        // Stays 0 if the line container has no layout params, which leaves the title with no left
        // margin.
        int margin = 0;
        ViewGroup.LayoutParams layoutParams = mLineLL.getLayoutParams();
        if (layoutParams != null) {
            // The line container takes 80% of the width, and the title is shifted to where the
            // line starts, minus dp14; e.g. mWidth 1000 gives an 800 px line and a margin of 100 -
            // dp14.
            layoutParams.width = (int) (mWidth * 0.8f);
            margin = (int)((mWidth - layoutParams.width) / 2f) - dp14;
        }
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mTitleFTV.getLayoutParams();
        if (lp != null){
            lp.leftMargin = margin;
        }

        // The layout requests are posted 100 ms later rather than issued at once, so they run
        // after the layout pass that called onSizeChanged.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLineLL.requestLayout();
                mTitleFTV.requestLayout();

            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        // Each option reports its own index, the first as 0 through the fifth as 4, with only its
        // matching flag true; nothing happens when no listener is set.
        switch (v.getId()) {
            case R.id.tv_usetime_first:
                if (onCheckOncClickListener != null) {
                    onCheckOncClickListener.onClick(true, false, false, false, false, 0);
                }
                break;
            case R.id.tv_usetime_second:
                if (onCheckOncClickListener != null) {
                    onCheckOncClickListener.onClick(false, true, false, false, false, 1);
                }
                break;
            case R.id.tv_usetime_third:
                if (onCheckOncClickListener != null) {
                    onCheckOncClickListener.onClick(false, false, true, false, false, 2);
                }
                break;
            case R.id.tv_usetime_four:
                if (onCheckOncClickListener != null) {
                    onCheckOncClickListener.onClick(false, false, false, true, false, 3);
                }
                break;
            case R.id.tv_usetime_five:
                if (onCheckOncClickListener != null) {
                    onCheckOncClickListener.onClick(false, false, false, false, true, 4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change with a width sets mWidth and resizes the children; later
        // resizes keep the first values.
        if (mWidth < 1) {
            mWidth = getWidth();
            if (mLineLL != null) {
                updateLayoutParams();
            }
        }
    }

    /**
     * Spacers on either side of the line, whose weights set where the selection point falls along
     * it.
     */
    private View mLeftLineView;
    private View mRightLineView;

    /**
     * Sets each option's drawable and moves the line split to index. An unchecked option i uses
     * the shallow drawable when index < i, so options after the selection look lighter: with index
     * 2, option 1 is plain, option 2 is selected, and options 3 and 4 are shallow. Option 0 is
     * never shallow, and option 4 always is when unchecked.
     */
    public void setCheck(boolean check0, boolean check1, boolean check2, boolean check3, boolean check4, int index) {
        updateTextViewCheck(mFontTextView0, check0, false);
        updateTextViewCheck(mFontTextView1, check1, index < 1);
        updateTextViewCheck(mFontTextView2, check2, index < 2);
        updateTextViewCheck(mFontTextView3, check3, index < 3);
        updateTextViewCheck(mFontTextView4, check4, true);
        // The two weights always add up to 4: index 0 gives 0 and 4, and index 2 gives 2 and 2.
        updateLineWeight(mLeftLineView, index);
        updateLineWeight(mRightLineView, 4 - index);
        mLineLL.requestLayout();
    }

    private void updateLineWeight(View view, int weight) {
        // Assumes the spacer sits in a LinearLayout, because the cast fails otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.weight = weight;
        }
    }

    private void updateTextViewCheck(TextView textView, boolean isChecked, boolean shallow) {
        // The drawable goes above the text, and the checked state takes priority over the shallow
        // one.
        textView.setCompoundDrawablesWithIntrinsicBounds(0,
                isChecked ? R.drawable.button_selected_setting
                        : shallow ? R.drawable.button_unselected_setting_shallow : R.drawable.button_unselected_setting, 0, 0);
    }

    private OnCheckOncClickListener onCheckOncClickListener;

    public void setOnCheckOncClickListener(OnCheckOncClickListener onCheckOncClickListener) {
        this.onCheckOncClickListener = onCheckOncClickListener;
    }

    public interface OnCheckOncClickListener {
        void onClick(boolean check0, boolean check1, boolean check2, boolean check3, boolean check4, int index);
    }

    /**
     * Values outside 0 to 4 change nothing.
     */
    public void setDefaultChecked(int timing){
        if (timing == 0){
            setCheck(true, false, false, false, false,timing);
        }else if (timing == 1){
            setCheck(false, true, false, false, false,timing );
        }else if (timing == 2){
            setCheck(false, false, true, false, false,timing );
        }else if (timing == 3){
            setCheck(false, false, false, true, false,timing );
        }else if (timing == 4){
            setCheck(false, false, false, false, true,timing );
        }
    }
}
