package com.evronia.yayagushi.base.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseCloseDialogFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;
    final BaseCloseDialogFragment fragment;

    static {
        init();
    }

    BaseCloseDialogFragment$1(BaseCloseDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void init() {
        Factory factory = new Factory("BaseCloseDialogFragment.java", BaseCloseDialogFragment$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment$1", "android.view.View", "view", "", "void"), 33);
    }

    /**
     * This is the actual click action. Plain dismiss, unlike dismissAllowingStateLoss, throws if
     * the host state was already saved.
     */
    static final void onClickBody(BaseCloseDialogFragment$1 listener, View view, JoinPoint joinPoint) {
        listener.fragment.dismiss();
    }

    // The click runs through MediaPlayAspect, which plays the annotated sound around onClickBody
    @Override
    @MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new BaseCloseDialogFragment$1$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The annotation is read by reflection on the first click and reused for every later
            // click.
            if (annotation == null) {
                annotation = BaseCloseDialogFragment$1.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            // The aspect receives the closure, so dismissal happens only if it proceeds into
            // onClickBody.
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows any throwable unchanged, checked ones included, without wrapping. The return type
     * only lets callers write throw; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
