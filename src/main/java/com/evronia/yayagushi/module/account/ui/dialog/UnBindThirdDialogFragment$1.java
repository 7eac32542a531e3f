package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Cancel button listener. The MediaPlayAspect click sound advice wraps the body, and the body only
 * dismisses the dialog.
 */
class UnBindThirdDialogFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    final UnBindThirdDialogFragment dialogFragment;

    static {
        initStaticPart();
    }

    UnBindThirdDialogFragment$1(UnBindThirdDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Runs once when the class loads, so every click reuses the same static join point
     * description.
     */
    private static void initStaticPart() {
        Factory factory = new Factory("UnBindThirdDialogFragment.java", UnBindThirdDialogFragment$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.dialog.UnBindThirdDialogFragment$1", "android.view.View", "v", "", "void"), 59);
    }

    /**
     * This is the actual click action. It is reached through
     * UnBindThirdDialogFragment$1$AjcClosure1 when the advice proceeds.
     */
    static final void onClickBody(UnBindThirdDialogFragment$1 listener, View v, JoinPoint joinPoint) {
        listener.dialogFragment.dismiss();
    }

    @Override
    @MediaPlayApply(value = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            Annotation annotation;
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new UnBindThirdDialogFragment$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on the first click and then cached. Two
            // concurrent first clicks only repeat the same lookup.
            Annotation cachedAnnotation = onClickAnnotation;
            if (cachedAnnotation == null) {
                Annotation methodAnnotation = UnBindThirdDialogFragment$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = methodAnnotation;
                annotation = methodAnnotation;
            } else {
                annotation = cachedAnnotation;
            }
            instance.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Exceptions from reflection or from the advice are rethrown unchanged, including
            // checked ones, instead of being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
