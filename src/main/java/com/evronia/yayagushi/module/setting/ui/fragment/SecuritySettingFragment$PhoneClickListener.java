/*
 * Click listener that the fragment hands to the phone row as its plain click listener; each click
 * becomes an AspectJ join point passed, with the @MediaPlayApply annotation of onClick, to
 * MediaPlayAspect.playClickSound. The static part is made once at class load and the annotation is
 * fetched reflectively on the first click and cached in a static field. The fragment reference
 * lets showModifyPwdDialog open the modify-password dialog on the child FragmentManager, seeded
 * with the saved user's phone.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SecuritySettingFragment$PhoneClickListener implements View.OnClickListener {
    /**
     * Built once by initJoinPoint in the static initializer and reused for all instances and
     * clicks.
     */
    private static JoinPoint.StaticPart onClickPart = null;
    /**
     * Cached onClick annotation; stays null until the first click reads it.
     */
    private static Annotation onClickAnnotation;

    /**
     * Source of the child FragmentManager for the password dialog.
     */
    final SecuritySettingFragment fragment;

    static {
        initJoinPoint();
    }

    SecuritySettingFragment$PhoneClickListener(SecuritySettingFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SecuritySettingFragment.java", SecuritySettingFragment$PhoneClickListener.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment$PhoneClickListener", "android.view.View", "v", "", "void"), 450);
    }

    @Override
    @MediaPlayApply({ "btn_default_click_voice.mp3" })
    public void onClick(View v) {
        try {
            // This listener serves as both this and target; the clicked view is the single
            // argument.
            JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = v;
            state[2] = joinPoint;
            // Argument order must match what SecuritySettingFragment$PhoneClickListener$AjcClosure1 casts:
            // listener, view, join point.
            ProceedingJoinPoint closure = new SecuritySettingFragment$PhoneClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The reflective lookup runs on the first click only; afterwards the cached value is
            // used.
            if (annotation == null) {
                annotation = SecuritySettingFragment$PhoneClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }

            // The dialog is not opened here; onClick only passes the closure and annotation on to
            // playClickSound.
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            // Rethrows whatever was caught, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes listener, view and join point in state-array order but reads only the listener.
     */
    static final void showModifyPwdDialog(SecuritySettingFragment$PhoneClickListener listener, View v, JoinPoint joinPoint) {
        // Passes 1, the saved user's phone and an empty string; loadUserInfo has to return a user
        // for the phone to be read.
        DialogFragmentManager.showModifyPwdDialog(listener.fragment.getChildFragmentManager(), 1, AccountHelper.loadUserInfo().phone,"");
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
