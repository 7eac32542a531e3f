package com.evronia.yayagushi.module.subject.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button listener; its click is routed through {@link MediaPlayAspect} to play a click sound.
 */
class CourseLevelListFragment$1 implements View.OnClickListener {
    /**
     * Describes the onClick join point and is built once in the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static Annotation onClickAnnotation;
    final CourseLevelListFragment this$0;

    static {
        initStaticPart();
    }

    CourseLevelListFragment$1(CourseLevelListFragment fragment) {
        this$0 = fragment;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CourseLevelListFragment.java", CourseLevelListFragment$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.evronia.yayagushi.module.subject.ui.fragment.CourseLevelListFragment$1", "android.view.View",
                        "v", "", "void"), 109);
    }

    /**
     * Holds the actual back action and runs only when the aspect proceeds with the closure. It
     * finishes the host activity only while the fragment is attached.
     */
    static final void onClickAdvice(CourseLevelListFragment$1 listener, View view, JoinPoint joinPoint) {
        if (listener.this$0.getActivity() != null && listener.this$0.isAdded()) {
            listener.this$0.getActivity().finish();
        }
    }

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CourseLevelListFragment$1$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection once and cached. A concurrent first call
            // only repeats the lookup.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = CourseLevelListFragment$1.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            // The aspect gets the sounds named in the annotation, and proceeding the join point
            // runs onClickAdvice.
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes any throwable on unchanged, checked ones included, without wrapping it.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
