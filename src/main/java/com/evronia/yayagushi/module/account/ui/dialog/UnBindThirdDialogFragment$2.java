package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.DialogFragmentManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button listener. The same click sound advice wraps a body that branches on the dialog's
 * type.
 */
class UnBindThirdDialogFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    final UnBindThirdDialogFragment dialogFragment;

    static {
        initStaticPart();
    }

    UnBindThirdDialogFragment$2(UnBindThirdDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Runs once when the class loads, so every click shares one static join point description.
     */
    private static void initStaticPart() {
        Factory factory = new Factory("UnBindThirdDialogFragment.java", UnBindThirdDialogFragment$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.dialog.UnBindThirdDialogFragment$2", "android.view.View", "v", "", "void"), 66);
    }

    /**
     * Type 0 unbinds wx right away. Any other type opens the bind-phone dialog as a child of this
     * one, and its BindPhoneSuccessEvent later dismisses this dialog.
     */
    static final void onClickBody(UnBindThirdDialogFragment$2 listener, View v, JoinPoint joinPoint) {
        if (listener.dialogFragment.type == 0) {
            listener.dialogFragment.unbindWx();
        } else {
            DialogFragmentManager.showBindPhoneDialog(listener.dialogFragment.getChildFragmentManager());
        }
    }

    @Override
    @MediaPlayApply(value = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            Annotation annotation;
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new UnBindThirdDialogFragment$2$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on the first click and then cached.
            // Concurrent first clicks only repeat the lookup.
            Annotation cachedAnnotation = onClickAnnotation;
            if (cachedAnnotation == null) {
                Annotation methodAnnotation = UnBindThirdDialogFragment$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = methodAnnotation;
                annotation = methodAnnotation;
            } else {
                annotation = cachedAnnotation;
            }
            instance.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from reflection or the advice are rethrown as they are, without
            // wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
