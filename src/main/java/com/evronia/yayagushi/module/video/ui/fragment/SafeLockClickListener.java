/*
 * Places the download entry of VideoSettingDialogFragment behind a SafeLockFragment. onClick wraps
 * itself, the clicked view and a join point in a SafeLockClickClosure and gives it, with the
 * MediaPlayApply annotation, to MediaPlayAspect.playClickSound. Proceeding runs
 * handleSafeLockClick, which shows the lock dialog with a SafeLockUnlockListener. Once unlocking
 * succeeds, that listener opens the download dialog.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SafeLockClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static Annotation cachedAnnotation = null;
    final VideoSettingDialogFragment fragment;

    static {
        initStaticPart();
    }

    SafeLockClickListener(final VideoSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoSettingDialogFragment.java", SafeLockClickListener.class);
        // Built once at class load and shared by every click; it names the onClick(View) execution
        // that the aspect intercepts.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.video.ui.fragment.SafeLockClickListener", "android.view.View", "v", "", "void"), 67);
    }

    static final void handleSafeLockClick(final SafeLockClickListener outerThis, final View v, JoinPoint joinPoint) {

        // A fragment that is not attached to an activity has no fragment manager to show the
        // dialog with, so the click is ignored.
        if (outerThis.fragment.getActivity() != null) {
            // The SafeLockUnlockListener keeps this listener, and through it the fragment, so a
            // later unlock can reach showDownloadDialog. The dialog tag is the canonical name of
            // SafeLockFragment.
            SafeLockFragment.newInstance(new SafeLockUnlockListener(outerThis)).show(outerThis.fragment.getActivity().getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
        }
    }

    @Override
    @MediaPlayApply(
            sounds = "btn_default_click_voice.mp3"
    )
    public void onClick(View v) {
        // The click runs through MediaPlayAspect's around advice, which then calls handleSafeLockClick
        try {
            Object[] state = new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)};
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = (new SafeLockClickClosure(state)).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = SafeLockClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                // Cached after the first reflective lookup so later clicks skip reflection.
                cachedAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply)annotation);
        } catch (Throwable throwable) {
            // Rethrows without wrapping, so the caller sees the original exception type.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
