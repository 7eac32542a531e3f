/*
 * A floating interest label that bobs up and down endlessly once inflated, starting after a random
 * delay so neighbouring labels move out of step. setLabelText shrinks the text when it wraps. A
 * click reports the position registered through setOnLabelClickListener.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.Random;

public class BabyInterestLabelView extends FrameLayout {
    private FontTextView mTvLabelName;
    private LabelClickListener mLabelClickListener;
    private int mLabelPosition;
    private ImageView mIvCollect;

    public BabyInterestLabelView(@NonNull Context context) {
        this(context, null);
    }

    public BabyInterestLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyInterestLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // inflate with this as root attaches the layout and returns this view, so the animation
        // and click listener below apply to the whole label.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.baby_interest_label_layout, this);
        // Moves 30px down over 2000 ms, then back (REVERSE), repeating forever with linear speed.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 30);
        translateAnimation.setFillAfter(false);
        translateAnimation.setFillBefore(true);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // A random 0–999 ms start delay.
        translateAnimation.setStartOffset(new Random().nextInt(1000));
        translateAnimation.setDuration(2000);
        view.startAnimation(translateAnimation);
        mTvLabelName = view.findViewById(R.id.tv_tab_name);
        mIvCollect = view.findViewById(R.id.iv_collect);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLabelClickListener != null) {
                    mLabelClickListener.onLabelClick(mLabelPosition);
                }
            }
        });
    }

    public void setLabelText(String labelText) {
        mTvLabelName.setText(labelText);
        // Posting waits until the text has been laid out, since getLineCount is only meaningful
        // after layout.
        mTvLabelName.post(new Runnable() {
            @Override
            public void run() {
                if (mTvLabelName.getLineCount() > 1) {
                    // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                    // scaled again.
                    mTvLabelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dimen_13));
                }
            }
        });
    }

    /**
     * The stored position is what onLabelClick receives, so it must be set before clicks can
     * report the right label.
     */
    public void setOnLabelClickListener(int labelPosition, LabelClickListener labelClickListener) {
        mLabelPosition = labelPosition;
        mLabelClickListener = labelClickListener;
    }

    public void showCollectImage(int visible) {
        // Expects a View visibility constant such as VISIBLE or GONE.
        mIvCollect.setVisibility(visible);
    }

    public interface LabelClickListener {
        void onLabelClick(int position);
    }
}
