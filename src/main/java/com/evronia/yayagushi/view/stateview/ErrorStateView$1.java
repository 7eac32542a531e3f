package com.evronia.yayagushi.view.stateview;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Retry listener. Each click goes through MediaPlayAspect.aroundMediaPlay with this method's
 * MediaPlayApply annotation. The real handler runs only via ErrorStateViewClickClosure.
 */
class ErrorStateView$1 implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    final ErrorStateView errorStateView;

    static {
        // The static part is built once per class load and shared by every click.
        initStaticPart();
    }

    ErrorStateView$1(ErrorStateView errorStateView) {
        this.errorStateView = errorStateView;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("ErrorStateView.java", ErrorStateView$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.ErrorStateView$1",
                        "android.view.View", "view", "", "void"), 95);
    }

    /**
     * Real click body, run from ErrorStateViewClickClosure.run; joinPoint is not used here.
     */
    static final void runClick(ErrorStateView$1 self, View view, JoinPoint joinPoint) {
        if (self.errorStateView.onClickListener != null) {
            self.errorStateView.onClickListener.onClick(view);
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ErrorStateViewClickClosure(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached. getDeclaredMethod needs the exact name
            // and View parameter, so renaming onClick breaks the lookup.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = ErrorStateView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws unchanged, since onClick cannot declare checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
