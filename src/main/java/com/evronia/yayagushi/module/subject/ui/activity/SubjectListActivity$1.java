package com.evronia.yayagushi.module.subject.ui.activity;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SubjectListActivity$1 implements View.OnClickListener {
    final SubjectListActivity subjectListActivity;

    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static Annotation mediaPlayAnnotation;

    static {
        // The static part is built once when the class loads and reused for every click.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SubjectListActivity.java", SubjectListActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity$1", "android.view.View", "v", "", "void"), 103);
    }

    /**
     * The actual click body. It runs only when MediaPlayAspect proceeds through the closure.
     */
    static final void finishOnClick(SubjectListActivity$1 subjectListActivity$1, View v, JoinPoint joinPoint) {
        subjectListActivity$1.subjectListActivity.finish();
    }

    SubjectListActivity$1(SubjectListActivity subjectListActivity) {
        this.subjectListActivity = subjectListActivity;
    }

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        // The click does not finish directly: the closure and annotation go to playClickSound, and
        // finish happens only if that proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint linkClosureAndJoinPoint = new SubjectListActivity$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = mediaPlayAnnotation;
            // The annotation is found by reflection on the first click and cached in a static
            // field for later clicks.
            if (annotation == null) {
                annotation = SubjectListActivity$1.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
                mediaPlayAnnotation = annotation;
            }
            aspect.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked throwables from reflection or the aspect pass through unwrapped, with no
            // throws clause on onClick.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
