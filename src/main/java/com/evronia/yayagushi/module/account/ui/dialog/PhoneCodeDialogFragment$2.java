package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the confirm view. onClick hands off to MediaPlayAspect, which then runs
 * onConfirmClick.
 */
class PhoneCodeDialogFragment$2 implements View.OnClickListener {
  private static JoinPoint.StaticPart onClickStaticPart = null;
  private static Annotation onClickAnnotation;
  final PhoneCodeDialogFragment fragment;

  static {
    initStaticParts();
  }

  PhoneCodeDialogFragment$2(PhoneCodeDialogFragment fragment) {
    this.fragment = fragment;
  }

  private static void initStaticParts() {
    Factory factory;
    onClickStaticPart = (factory = new Factory("PhoneCodeDialogFragment.java", PhoneCodeDialogFragment$2.class))
        .makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment$2",
                "android.view.View", "v", "", "void"), 81);
  }

  /**
   * All checks happen in submit(), so a tap that fails validation does nothing.
   */
  static final void onConfirmClick(PhoneCodeDialogFragment$2 listener, View view, JoinPoint joinPoint) {
    listener.fragment.submit();
  }

  @Override
  @MediaPlayApply(value = "btn_default_click_voice.mp3")
  public void onClick(View view) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
      MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
      // This order must match what the closure's run reads: listener, view, join point.
      Object[] args = {this, view, joinPoint};
      ProceedingJoinPoint proceedingJoinPoint = new PhoneCodeDialogFragment$2$AjcClosure1(args)
          .linkClosureAndJoinPoint(69648);
      // 缓存 onClick 上的 MediaPlayApply 注解
      Annotation annotation = onClickAnnotation;
      // The annotation is looked up once and then reused from the static field.
      if (annotation == null) {
        annotation = PhoneCodeDialogFragment$2.class.getDeclaredMethod("onClick", View.class)
            .getAnnotation(MediaPlayApply.class);
        onClickAnnotation = annotation;
      }
      // 交由 MediaPlayAspect 环绕执行点击逻辑
      aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      // Rethrows checked exceptions unwrapped, since onClick cannot declare them.
      throw sneakyThrow(throwable);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
