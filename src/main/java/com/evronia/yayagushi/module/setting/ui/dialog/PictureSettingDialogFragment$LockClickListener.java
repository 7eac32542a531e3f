/*
 * Wires the lock entry of the picture settings panel to the fragment's lockReader. The join
 * point's static part is built once when the class loads, and the MediaPlayApply annotation is
 * read through reflection on the first click and cached.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the lock entry. onClick goes through MediaPlayAspect, which plays the click
 * sound and then proceeds into handleLockClick.
 */
class PictureSettingDialogFragment$LockClickListener implements View.OnClickListener {
    /**
     * Needed by every onClick; initPointcuts sets it when the class loads, before any click can
     * arrive.
     */
    private static JoinPoint.StaticPart clickPointcut;
    private static Annotation clickAnnotation;
    /**
     * The panel whose lockReader the handler calls; set once at construction.
     */
    final PictureSettingDialogFragment fragment;
    PictureSettingDialogFragment$LockClickListener(PictureSettingDialogFragment fragment){
        this.fragment = fragment;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts(){
        Factory factory = new Factory("PictureSettingDialogFragment.java", PictureSettingDialogFragment$LockClickListener.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment$LockClickListener", "android.view.View", "v", "", "void"), 105);
    }

    /**
     * Runs only after the aspect proceeds, and locks the reader through lockReader.
     */
    static final void handleLockClick(PictureSettingDialogFragment$LockClickListener listener, View v, JoinPoint joinPoint){
        listener.fragment.lockReader();
    }

    @Override
    @MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
    public void onClick(View v) {
        try {
            // The listener serves as both this and target, and the view is the only argument.
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PictureSettingDialogFragment$LockClickListener$ClickClosure(new Object[]{
                    this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            // Only the first click pays for getDeclaredMethod; later clicks reuse the cached
            // value.
            if (annotation == null) {
                annotation = PictureSettingDialogFragment$LockClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, including the checked ones getDeclaredMethod can throw, propagates
            // unchanged without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    // 将受检异常原样抛出而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
