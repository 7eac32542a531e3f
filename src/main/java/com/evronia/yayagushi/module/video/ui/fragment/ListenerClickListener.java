/*
 * Handles a click on the lock entry of VideoSettingDialogFragment by reporting it to the
 * fragment's VideoSettingListener. onClick builds a ListenerClickListener closure holding itself,
 * the view and a join point, then lets MediaPlayAspect.playClickSound run with the method's
 * MediaPlayApply annotation. Proceeding through that closure reaches notifyListener. The
 * join-point descriptor is created once when the class loads, and the annotation is fetched by
 * reflection on the first click and then cached.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ListenerClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static Annotation cachedAnnotation = null;
    final VideoSettingDialogFragment fragment;

    static {
        initStaticPart();
    }

    ListenerClickListener(VideoSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    static final void notifyListener(ListenerClickListener outerThis, View v, JoinPoint joinPoint) {
        // The fragment clears listener in onDestroy, so a click that arrives after that is dropped
        // here instead of failing.
        if (outerThis.fragment.listener != null) {
            outerThis.fragment.listener.onSettingClicked(outerThis.fragment);
        }
    }

    @Override
    @MediaPlayApply(
            sounds = "btn_default_click_voice.mp3"
    )
    public void onClick(View v) {
        // The click runs through MediaPlayAspect's around advice, which then calls notifyListener
        try {
            Object[] state = new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)};
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // notifyListener runs only if the aspect's advice proceeds through this closure.
            ProceedingJoinPoint proceedingJoinPoint = (new ListenerClickClosure(state)).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                // onClick(View) is declared on this class, so the lookup finds it; its checked
                // exception is still routed through rethrow.
                annotation = ListenerClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type variable lets any Throwable, checked or not, leave onClick
        // unchanged without a throws clause.
        throw (T) thrown;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoSettingDialogFragment.java", ListenerClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.video.ui.fragment.ListenerClickListener", "android.view.View", "v", "", "void"), 90);
    }
}
