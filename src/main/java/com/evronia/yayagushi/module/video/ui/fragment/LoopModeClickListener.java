/*
 * Toggles the video player's loop mode from the loop entry of VideoSettingDialogFragment. onClick
 * wraps itself, the view and a join point in a LoopModeClickClosure and passes it, with the
 * MediaPlayApply annotation, to MediaPlayAspect.playClickSound. When that advice proceeds,
 * toggleLoopMode runs. The mode is stored in the preference pref_video_player_tag, where true
 * means list loop; toggleLoopMode flips the value and updateLoopLabel reads it back.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LoopModeClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static Annotation cachedAnnotation = null;
    final VideoSettingDialogFragment fragment;

    static {
        initStaticPart();
    }

    LoopModeClickListener(VideoSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    static final void toggleLoopMode(LoopModeClickListener outerThis, View v, JoinPoint joinPoint) {
        // This reads the mode before the change. false is used when the key was never saved, so
        // the first tap switches from single loop to list loop.
        boolean isList = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("pref_video_player_tag", false);

        ToastUtil.showText(outerThis.fragment.getResources().getString(isList ? R.string.setting_panel_list_loop_tips : R.string.setting_panel_single_loop_tips));

        // The flag must be saved before updateLoopLabel, which reads it again to pick the new
        // label.
        PreferencesUtil.getInstance(MainApplication.getContext()).saveFlag("pref_video_player_tag", !isList);
        outerThis.fragment.updateLoopLabel();
    }

    @Override
    @MediaPlayApply(
            sounds = "btn_default_click_voice.mp3"
    )
    public void onClick(View v) {
        // The click runs through MediaPlayAspect's around advice, which then calls toggleLoopMode
        try {
            Object[] state = new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)};
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The closure is the proceed target, so toggleLoopMode runs only if the aspect's
            // advice proceeds on this join point.
            ProceedingJoinPoint proceedingJoinPoint = (new LoopModeClickClosure(state)).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = LoopModeClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                // The reflective lookup happens on the first click only; every later click reuses
                // the cached annotation.
                cachedAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply)annotation);
        } catch (Throwable throwable) {
            // rethrow passes the original Throwable on unwrapped, even a checked one.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoSettingDialogFragment.java", LoopModeClickListener.class);
        // Describes the onClick(View) execution join point that is passed to the aspect; built
        // once in the static initializer and shared by every click.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.video.ui.fragment.LoopModeClickListener", "android.view.View", "v", "", "void"), 102);
    }
}
