package com.evronia.yayagushi.view.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button listener. A tap goes through MediaPlayAspect, which gets a closure that leads on
 * to dispatchConfirm.
 */
class Custom2DialogFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    private static Annotation mediaPlayAnnotation;
    final Custom2DialogFragment fragment;

    static {
        // The static part is built once when the class loads and is shared by every click.
        initJoinPoints();
    }

    Custom2DialogFragment$2(Custom2DialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory factory;
        joinPointStaticPart = (factory = new Factory("Custom2DialogFragment.java", Custom2DialogFragment$2.class))
                .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.dialog.Custom2DialogFragment$2", "android.view.View", "v", "", "void"), 51);
    }

    /**
     * The confirm action itself; the null check makes a dialog built without setConfirmBt ignore
     * the tap.
     */
    static final void dispatchConfirm(Custom2DialogFragment$2 $this, View view, JoinPoint proceedingJoinPoint) {
        if ($this.fragment.mConfirmClickListener != null) {
            $this.fragment.mConfirmClickListener.onClick($this.fragment);
        }
    }

    @Override
    @MediaPlayApply(soundFile = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint aroundAspectFactory = Factory.makeJP(joinPointStaticPart, this, this, view);
            MediaPlayAspect playAspect = MediaPlayAspect.getInstance();
            Custom2DialogFragment$2$AjcClosure1 closure = new Custom2DialogFragment$2$AjcClosure1(new Object[]{this, view, aroundAspectFactory});
            // dispatchConfirm is reached only through this closure, so the listener runs only if
            // playClickSound proceeds.
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection once and then cached; two concurrent first
            // clicks just repeat the lookup.
            Annotation annotation = mediaPlayAnnotation;
            if (annotation == null) {
                annotation = (Custom2DialogFragment$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class));
                mediaPlayAnnotation = annotation;
            }
            playAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from reflection or the aspect are rethrown as they are, without
            // wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
