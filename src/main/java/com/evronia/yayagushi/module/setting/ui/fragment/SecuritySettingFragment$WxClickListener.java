/*
 * Click listener for the Wx row, given to the row by refreshBindState; each click is turned into
 * an AspectJ join point and sent, with onClick's @MediaPlayApply annotation, to
 * MediaPlayAspect.playClickSound. The static part is created once when the class loads, and the
 * annotation is read by reflection on the first click and kept in a static field.
 * showUnBindThirdDialog uses the stored fragment's child FragmentManager and the user's
 * phone-binding state to open the unbind dialog.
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

class SecuritySettingFragment$WxClickListener implements View.OnClickListener {
    /**
     * Made once by initJoinPoint during class initialization and shared across instances.
     */
    private static JoinPoint.StaticPart onClickPart = null;
    /**
     * Null before the first click; then holds the annotation for all later clicks.
     */
    private static Annotation onClickAnnotation;

    /**
     * Fragment whose child FragmentManager shows the unbind dialog.
     */
    final SecuritySettingFragment fragment;

    static {
        initJoinPoint();
    }

    SecuritySettingFragment$WxClickListener(SecuritySettingFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SecuritySettingFragment.java", SecuritySettingFragment$WxClickListener.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment$WxClickListener", "android.view.View", "v", "", "void"), 466);
    }

    @Override
    @MediaPlayApply({ "btn_default_click_voice.mp3" })
    public void onClick(View v) {
        try {
            // Listener as this and target, clicked view as the only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = v;
            state[2] = joinPoint;
            // Argument order must match what SecuritySettingFragment$WxClickListener$AjcClosure1 casts:
            // listener, view, join point.
            ProceedingJoinPoint closure = new SecuritySettingFragment$WxClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // Only the first click looks the method up by name and View parameter type.
            if (annotation == null) {
                annotation = SecuritySettingFragment$WxClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }

            // onClick does not open the dialog directly; it passes closure and annotation to
            // playClickSound.
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            // Caught throwables, checked ones included, leave unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Parameters mirror the state array order; just the listener is used.
     */
    static final void showUnBindThirdDialog(SecuritySettingFragment$WxClickListener listener, View v, JoinPoint joinPoint) {
        // Passes 1 when the saved user has no bound phone and 0 when one is bound, e.g. a user
        // with no phone gets 1.
        DialogFragmentManager.showUnBindThirdDialog(listener.fragment.getChildFragmentManager(),!AccountHelper.loadUserInfo().isBindPhone()? 1 : 0);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
