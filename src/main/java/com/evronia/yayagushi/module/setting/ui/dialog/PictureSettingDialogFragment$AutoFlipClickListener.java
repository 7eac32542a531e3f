/*
 * Toggles the picture auto-flip preference when the flip entry is tapped. onClick wraps the call
 * in a join point and an AroundClosure. It passes both, with the method's MediaPlayApply
 * annotation, to MediaPlayAspect.playClickSound, and the toggle in handleAutoFlipClick runs only
 * if the aspect proceeds through the closure. The handler inverts the stored "picture_auto_flip"
 * flag, updates the fragment's icon, saves the new value, shows a toast and posts an
 * AutoFlipEvent.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.flip.event.AutoFlipEvent;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class PictureSettingDialogFragment$AutoFlipClickListener implements View.OnClickListener {
    /**
     * Built once by the static initializer and read by every onClick to create its join point.
     */
    private static JoinPoint.StaticPart clickPointcut;
    /**
     * Filled on the first click from the onClick method's own annotation, then reused.
     */
    private static Annotation clickAnnotation;
    final PictureSettingDialogFragment fragment;
    PictureSettingDialogFragment$AutoFlipClickListener(PictureSettingDialogFragment fragment){
        this.fragment = fragment;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts(){
        Factory factory = new Factory("PictureSettingDialogFragment.java", PictureSettingDialogFragment$AutoFlipClickListener.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment$AutoFlipClickListener", "android.view.View", "v", "", "void"), 113);
    }

    /**
     * The flag defaults to true when it was never saved, so the first tap turns auto-flip off:
     * nothing is stored, true is read, and false is saved, which draws the manual icon and shows
     * the hand tips toast. The icon is updated before saving, and the event is posted last with
     * the new value.
     */
    static final void handleAutoFlipClick(PictureSettingDialogFragment$AutoFlipClickListener listener, View v, JoinPoint joinPoint){
        // A tap that Utils.isRapidClick reports changes nothing, not even the saved flag.
        if (Utils.isRapidClick()) {
            return;
        }
        boolean isAutoFlip = !PreferencesUtil.getInstance(listener.fragment.getActivity()).getBooleanOrDefault("picture_auto_flip", true);
        listener.fragment.updateAutoFlipIcon(isAutoFlip);
        PreferencesUtil.getInstance(listener.fragment.getActivity()).saveFlag("picture_auto_flip", isAutoFlip);
        ToastUtil.showText(listener.fragment.getString(isAutoFlip ? R.string.setting_panel_flip_auto_tips : R.string.setting_panel_flip_hand_tips));
        EventBus.getDefault().post(new AutoFlipEvent(isAutoFlip));
    }

    @Override
    @MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PictureSettingDialogFragment$AutoFlipClickListener$ClickClosure(new Object[]{
                    this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = PictureSettingDialogFragment$AutoFlipClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable from reflection or the aspect unchanged, whether it is
            // checked or not.
            throw sneakyThrow(throwable);
        }
    }

    // 将受检异常原样抛出而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
