/*
 * Shows a circular cover image that spins while playback runs, with a play or pause icon and a
 * loading spinner on top. setPlayCover loads the image through Fresco into a temporary drawee. A
 * postprocessor then puts a bitmap made from the decoded image onto the circular view and hides
 * the temporary one. setPlayState maps an integer state to an icon, a content description, the
 * spinner and the rotation. Rotation keeps its angle in currentAngle, so a stop followed by a
 * start resumes from the same position, and detaching from the window pauses the spin while
 * remembering whether to restart it on reattach.
 */
package com.evronia.yayagushi.view.flip.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.CircleImageView;

public class FlipPagePlayButton extends FrameLayout {

    private CircleImageView playCoverIv;
    private SimpleDraweeView mTempCoverIv;
    private ImageView playStateIv;
    private ImageView mPlayLoadingIv;
    private ObjectAnimator rotationAnimator;
    /**
     * Last animated rotation in degrees, updated on every frame, so a new animator starts where
     * the previous one stopped.
     */
    private float currentAngle = 0;
    /**
     * Bitmap currently shown on the circular cover, made in setPlayCover from the decoded image at
     * or below the view's measured width.
     */
    private Bitmap mCoverBitmap;
    private Animation loadAnim;
    /**
     * Set only in onDetachedFromWindow, and only when rotation was running; any stopRotationAnim
     * call clears it, so an explicit stop while detached cancels the restart.
     */
    private boolean mResumeRotationOnAttach;

    public FlipPagePlayButton(@NonNull Context context) {
        this(context, null);
    }

    public FlipPagePlayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipPagePlayButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pic_flip_item_play_view, this, true);
        playCoverIv = view.findViewById(R.id.play_cover_iv);
        mTempCoverIv = view.findViewById(R.id.temp_play_cover_iv);
        playStateIv = view.findViewById(R.id.play_state_iv);
        mPlayLoadingIv = view.findViewById(R.id.iv_page_flay_button_loading);
        loadAnim = AnimationUtils.loadAnimation(getContext(),R.anim.static_picture_player_loading_anim);
    }


    /**
     * Replaces any existing animator with one that turns the cover a full circle from currentAngle
     * every 24 seconds at constant speed, repeating forever; stopped at 200 degrees, the next run
     * animates 200 to 560.
     */
    private void startRotationAnim() {
        stopRotationAnim();
        rotationAnimator = ObjectAnimator.ofFloat(playCoverIv, "rotation", currentAngle, currentAngle + 360);
        rotationAnimator.setDuration(24000).setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // Recording each frame lets stopRotationAnim freeze the angle; on each repeat the value
        // jumps back to the start angle, which is the same visual position.
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
            }
        });
        rotationAnimator.start();
    }

    public void setPlayCover(String url) {
        // 封面解码完成后，延迟1秒把图片设置到可旋转的圆形封面上，并隐藏临时封面
        BasePostprocessor basePostprocessor = new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
                // Fresco runs postprocessors off the main thread, so the view update is moved to
                // the UI thread; when the context is not an Activity nothing is applied and the
                // temporary cover stays visible.
                if(getContext() instanceof Activity){
                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The decoded bitmap belongs to the pipeline and may be
                                    // recycled during the one-second delay, so it is checked
                                    // before use.
                                    if(null != bitmap && !bitmap.isRecycled()) {
                                        int w = playCoverIv.getMeasuredWidth();
                                        // Downscales to a square of the measured width only when
                                        // the view has been measured and is narrower than the
                                        // image; w=200 and a 600-pixel-wide image give 200x200,
                                        // while w=0 before layout keeps the full size.
                                        if(w < bitmap.getWidth() && w > 0) {
                                            mCoverBitmap = Bitmap.createScaledBitmap(bitmap, w, w, true);
                                        }else{
                                            mCoverBitmap = Bitmap.createBitmap(bitmap);
                                        }
                                        if(mCoverBitmap != null) {
                                            playCoverIv.setImageBitmap(mCoverBitmap);
                                            mTempCoverIv.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }, 1000L);
                        }
                    });

                }
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Utils.parseUriOrEmpty(url))
                .setPostprocessor(basePostprocessor)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mTempCoverIv.getController())
                .build();
        mTempCoverIv.setController(controller);
    }

    /**
     * The spinner animation is cleared first. States 1 and 4 show the play icon and stop rotation,
     * 3 shows the pause icon and spins the cover, and 2 shows the play icon with the spinner
     * running. Any other value changes nothing else.
     */
    public void setPlayState(int state) {
        mPlayLoadingIv.clearAnimation();
        switch (state) {
            case 1:
            case 4:
                playStateIv.setImageResource(R.drawable.icon_play_picture_book);
                playStateIv.setContentDescription("点击播放");
                mPlayLoadingIv.setVisibility(INVISIBLE);
                stopRotationAnim();
                break;
            case 3:
                playStateIv.setImageResource(R.drawable.icon_pause_picture_book);
                playStateIv.setContentDescription("点击暂停");
                mPlayLoadingIv.setVisibility(INVISIBLE);
                startRotationAnim();
                break;
            case 2:
                playStateIv.setImageResource(R.drawable.icon_play_picture_book);
                playStateIv.setContentDescription("点击播放");
                startLoadAnim();
                stopRotationAnim();
                break;
        }
    }

    public void startLoadAnim(){
        mPlayLoadingIv.setVisibility(VISIBLE);
        mPlayLoadingIv.startAnimation(loadAnim);
    }


    /**
     * The listener is removed before cancel, so currentAngle stays at the last drawn frame and
     * startRotationAnim resumes from it.
     */
    public void stopRotationAnim() {
        mResumeRotationOnAttach = false;
        if(rotationAnimator!=null){
            rotationAnimator.removeAllUpdateListeners();
            rotationAnimator.cancel();
            playCoverIv.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeRotationOnAttach) {
            startRotationAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Whether rotation was running must be read before stopRotationAnim, which cancels the
        // animator and clears the resume flag.
        boolean running = rotationAnimator != null && rotationAnimator.isRunning();
        stopRotationAnim();
        mResumeRotationOnAttach = running;
        super.onDetachedFromWindow();
    }
    
}
