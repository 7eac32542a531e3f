/*
 * Shows a discount price label that, for a discount ending within the next hour, counts down the
 * remaining time every second and hides itself when the time runs out. setPrice picks one of three
 * visible states: a VIP price with no timer, a ticking countdown, or a fixed price with the
 * remaining time. A non-VIP end time of zero or less hides the view. The countdown pauses while
 * the view is detached and resumes on reattach if the end time has not passed.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontRoundTextView;

public class DiscountPriceCountdownView extends FontRoundTextView {
    private CountDownTimer timer;
    private String timerPrice;
    private long timerEndTime;

    public DiscountPriceCountdownView(Context context) {
        super(context);
    }

    public DiscountPriceCountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountPriceCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startTimer(String discountPrice, long discountEndTime) {
        timerPrice = discountPrice;
        timerEndTime = discountEndTime;
        if (timer == null) {
            // Runs 1 h + 2 min (3,720,000 ms), which covers the at-most-one-hour window with a
            // margin. Each tick checks the real clock and hides the view once the end time passes.
            // The callback reads the price and end time from the latest call; later calls
            // only restart it.
            timer = new CountDownTimer(1000 * 60 * 60 + 2000L * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long diff = timerEndTime - System.currentTimeMillis();
                    if (diff > 0) {
                        setText(getContext().getString(R.string.price_discount, timerPrice, Utils.formatDuration(diff)));
                    } else {
                        setVisibility(GONE);
                        stopTimer();
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        } else {
            timer.cancel();
        }
        timer.start();
    }

    private void stopTimer() {
        // Zeroing the end time stops onAttachedToWindow from restarting the timer.
        timerEndTime = 0;
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a timer that was started and whose end time is still ahead.
        if (timer != null && timerEndTime > System.currentTimeMillis()) startTimer(timerPrice, timerEndTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels while detached so that ticks stop updating the view; the timer object is kept so
        // reattaching can resume it.
        if (timer != null) timer.cancel();
        super.onDetachedFromWindow();
    }

    public void setPrice(String discountPrice, long discountEndTime, boolean vip) {
        if (vip) {
            stopTimer();
            setVisibility(VISIBLE);
            setText(getContext().getString(R.string.price_discount_vip, discountPrice));
        } else if (discountEndTime > 0) {
            long diff = discountEndTime - System.currentTimeMillis();
            // Only an end time within one hour gets a live countdown; e.g. 30 minutes ahead ticks
            // every second, while 2 hours ahead shows a fixed text.
            if (diff > 0 && diff <= 1000 * 60 * 60) {
                setVisibility(VISIBLE);
                startTimer(discountPrice, discountEndTime);
            } else {
                setVisibility(VISIBLE);
                setText(getContext().getString(R.string.price_discount, discountPrice, Utils.formatDuration(diff)));
                stopTimer();
            }
        } else {
            setVisibility(GONE);
            stopTimer();
        }
    }
}
