/*
 * Base for side-panel dialogs with a title bar, a left area and a close icon, whose body comes
 * from the subclass. initContentView looks up the bar views and lets createContentView build the
 * body into child_container_layout. It then makes both the left area and the close icon dismiss
 * the dialog, and styles the bar from getContentType. Window size comes from saved preferences or
 * display metrics and is cached per instance. Outside touches cancel the dialog. playVoice passes
 * through MediaPlayAspect with an opening-sound annotation, and isNotReadingMode reports whether a
 * hosting reading activity is idle.
 */
package com.evronia.yayagushi.base.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorRes;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseSlideDialogFragment extends BaseDialogFragment {
    /**
     * Shared by all instances and built in the static initializer; describes the execution of
     * playVoice.
     */
    private static JoinPoint.StaticPart playVoiceStaticPart = null;
    private static Annotation playVoiceAnnotation;
    protected ImageView closeIcon;
    private FontTextView titleText;
    protected FontTextView rightText;
    /**
     * Zero until getWidth first finds a positive value; cachedHeight follows the same rule.
     */
    private int cachedWidth;
    private int cachedHeight;
    protected View leftLayout;
    protected View titleBgLayout;

    /**
     * A public key formed from the application id plus .EXTRA_RESOURCE_TYPE, set once when the
     * class loads.
     */
    public static final String extraResourceType;

    static {
        init();
        extraResourceType = Cfg.getApplicationId()+".EXTRA_RESOURCE_TYPE";
    }

    private static void init() {
        Factory factory = new Factory("BaseSlideDialogFragment.java", BaseSlideDialogFragment.class);
        playVoiceStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "playVoice", "com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment", "", "", "", "void"), 139);
    }

    /**
     * Read during initContentView, so its value must be ready before the view is created.
     */
    protected abstract int getContentType();

    /**
     * The container is child_container_layout; initContentView adds the returned view itself, so
     * the view must not be attached here.
     */
    public abstract View createContentView(ViewGroup container);

    @Override
    protected int getLayoutResId() {
        return R.layout.common_dlg_slide_view;
    }

    protected void setLeftLayoutBackground(@ColorRes int colorResId) {
        // leftLayout is null until initContentView runs, and setTitle and showRightButton depend
        // on the same step.
        leftLayout.setBackgroundResource(colorResId);
    }
    
    protected void setTitle(String title) {
        titleText.setText(title);
    }

    protected void showRightButton(String text,View.OnClickListener listener){
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        // Replaces any earlier listener on the right text.
        rightText.setOnClickListener(listener);
    }

    protected boolean isNotReadingMode() {
        // False only while a picture-reading host is playing audio; any other host, or none, gives
        // true.
        if (getActivity() instanceof PictureReadingActivity) {
            return !((PictureReadingActivity) getActivity()).isPlaying();
        } else if (getActivity() instanceof CocosPictureReadingActivity) {
            return !((CocosPictureReadingActivity) getActivity()).isAudioPlaying();
        }
        return true;
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected int getWidth() {
        // A value below 1 means unknown. The saved pref_key_display_width is tried first, then the
        // widthPixels of the display metrics. Once positive, the value is kept for the fragment's life,
        // so later configuration changes reuse it.
        if ((cachedWidth < 1)) {
            cachedWidth = PreferencesUtil.getInstance(getActivity()).getInt("pref_key_display_width", 0);
        }
        if ((cachedWidth < 1)) {
            cachedWidth = ScreenUtils.displayMetrics(getContext()).widthPixels;
        }
        return cachedWidth;
    }

    @Override
    protected int getStyle() {
        return R.style.dialogs_slide_right;
    }

    @Override
    protected int getHeight() {
        if ((cachedHeight < 1)) {
            // Example: with no saved height the preference gives 0, so the display's heightPixels,
            // say 720, is cached, and later calls return 720 without reading either source.
            cachedHeight = PreferencesUtil.getInstance(getActivity()).getInt("pref_key_display_height", 0);
        }
        if ((cachedHeight < 1)) {
            cachedHeight = ScreenUtils.displayMetrics(getContext()).heightPixels;
        }
        return cachedHeight;
    }

    @Override
    protected void initContentView(View containerView) {
        // All views are looked up before createContentView, so subclasses may call setTitle or
        // showRightButton from it.
        FrameLayout childLayout = (FrameLayout) containerView.findViewById(R.id.child_container_layout);
        titleBgLayout = containerView.findViewById(R.id.view_content_layout_title_bg);
        titleText = (FontTextView) containerView.findViewById(R.id.title_tv);
        rightText = (FontTextView) containerView.findViewById(R.id.right_tv);
        leftLayout = containerView.findViewById(R.id.left_layout);
        closeIcon = (ImageView) containerView.findViewById(R.id.close_iv);
        // The left area closes the dialog the same way as the close icon, without failing after
        // state is saved.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        View view = createContentView(childLayout);
        childLayout.addView(view);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Runs after the body is added, so the bar style comes from getContentType alone.
        updateTitleBarStyle();
    }

    // Type 0 shows the audio style, type 2 the video style, every other type the picture book style
    private void updateTitleBarStyle() {
        int type = getContentType();
        switch (type) {
            case 0:
                titleBgLayout.setBackgroundResource(R.drawable.detail_chapter_title_audio_bg);
                closeIcon.setImageResource(R.drawable.button_into_audio);
                break;
            case 2:
                titleBgLayout.setBackgroundResource(R.drawable.detail_chapter_title_bg);
                closeIcon.setImageResource(R.drawable.button_into_video);
                break;
            default:
                titleBgLayout.setBackgroundResource(R.drawable.detail_chapter_title_pic_bg);
                closeIcon.setImageResource(R.drawable.button_into_picture_book);
                break;
        }
    }

    /**
     * Empty, so anything playVoice does comes from MediaPlayAspect.playClickSound.
     */
    static final void playVoiceAdvice(BaseSlideDialogFragment fragment, JoinPoint joinPoint) {
    }

    // The call runs through MediaPlayAspect, which plays the annotated sound around playVoiceAdvice
    @MediaPlayApply(sounds = {"payment_dialog_open_voice.mp3", "true"})
    protected void playVoice() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playVoiceStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // Order must match the casts in AjcClosure1.run: fragment, then join point.
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = playVoiceAnnotation;
            if (annotation == null) {
                // Looked up on the first call by reflection and reused afterward.
                annotation = BaseSlideDialogFragment.class.getDeclaredMethod("playVoice").getAnnotation(MediaPlayApply.class);
                playVoiceAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Same unchecked rethrow as in the close listener, so callers need no catch.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            // Reads the constructor's state array and ignores the run argument.
            BaseSlideDialogFragment.playVoiceAdvice((BaseSlideDialogFragment) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
