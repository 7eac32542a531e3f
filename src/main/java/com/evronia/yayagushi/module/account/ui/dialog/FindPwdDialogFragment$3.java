package com.evronia.yayagushi.module.account.ui.dialog;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.view.BtnPressShapeLayout;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm click listener; the click is run through MediaPlayAspect so the click sound plays before submit().
 */
class FindPwdDialogFragment$3 implements BtnPressShapeLayout.OnBtnClickListener {
    /**
     * Describes onBtnClick to the aspect; it is built once in the static block.
     */
    private static JoinPoint.StaticPart staticPart = null;
    private static Annotation clickAnnotation;
    final FindPwdDialogFragment fragment;

    static {
        initStaticPart();
    }

    FindPwdDialogFragment$3(FindPwdDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("FindPwdDialogFragment.java", FindPwdDialogFragment$3.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBtnClick", "com.evronia.yayagushi.module.account.ui.dialog.FindPwdDialogFragment$3",
                        "", "", "", "void"), 75);
    }

    /**
     * The real click body. It is reached only when the aspect proceeds the join point.
     */
    static final void proceedClick(FindPwdDialogFragment$3 listener, JoinPoint joinPoint) {
        listener.fragment.submit();
    }

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onBtnClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // FindPwdConfirmClosure expects the listener at index 0 and the JoinPoint at index 1.
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new FindPwdConfirmClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            // A concurrent first click would only repeat the lookup and store an equal annotation.
            if (annotation == null) {
                annotation = FindPwdDialogFragment$3.class.getDeclaredMethod("onBtnClick").getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or submit() throws, checked ones included, without
            // wrapping.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
