/*
 * Turns a tap on the back button into a call to MediaPlayAspect.playClickSound, passing a join
 * point, a closure over handleBackClick and the method's MediaPlayApply annotation. The activity
 * is finished only when that closure is run through the join point. The join-point description is
 * built once at class load, and the annotation is looked up by reflection on the first click and
 * then cached.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    final CourseListFragment fragment;

    BackClickListener(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        // 由切面播放点击音效后再执行点击逻辑
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
            // Order matters: the closure reads the listener, view and join point back as state[0],
            // state[1] and state[2].
            Object[] args = {this, v, point};
            ProceedingJoinPoint proceedingJoinPoint = new BackClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = BackClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }
            mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CourseListFragment.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.subject.ui.fragment.CourseListFragment$2", "android.view.View", "v", "", "void"), 208);
    }

    /**
     * This null initializer runs before the static block below, so the value set by initJoinPoint
     * is the one kept; moving the block above this line would reset the field to null.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        BackClickListener.initJoinPoint();
    }

    /**
     * Finishes the host activity only while the fragment is attached and has an activity;
     * otherwise the click does nothing.
     */
    static final void handleBackClick(BackClickListener backClickListener, View v, JoinPoint joinPoint) {
        if (backClickListener.fragment.getActivity() != null && backClickListener.fragment.isAdded())
            backClickListener.fragment.getActivity().finish();
    }

    private static Annotation cachedAnnotation;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
