// Stand-in for an animated-WebP image view library that no registry serves: shows its image, plays no frames.
package com.danny.framesSquencce;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class WebpImageView extends AppCompatImageView {

    public interface FinishedListener {
        void onFinished();
    }

    private FinishedListener finishedListener;

    public WebpImageView(Context context) {
        super(context);
    }

    public WebpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no frames to play, the animation ends at once.
     */
    public void playAnimation(int index) {
        if (finishedListener != null) {
            finishedListener.onFinished();
        }
    }

    public void setFinishedListener(FinishedListener listener) {
        this.finishedListener = listener;
    }

    public void destroy() {
        setImageDrawable(null);
    }
}
