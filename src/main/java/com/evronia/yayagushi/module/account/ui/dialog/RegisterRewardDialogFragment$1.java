package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the close button. onClick hands off to MediaPlayAspect, which then runs
 * dismissOnClose.
 */
class RegisterRewardDialogFragment$1 implements View.OnClickListener {
  private static JoinPoint.StaticPart onClickStaticPart = null;
  private static Annotation onClickAnnotation;
  final RegisterRewardDialogFragment fragment;

  static {
    initStaticParts();
  }

  RegisterRewardDialogFragment$1(RegisterRewardDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Builds the static join point for onClick once, when the class loads.
   */
  private static void initStaticParts() {
    Factory factory;
    onClickStaticPart = (factory = new Factory("RegisterRewardDialogFragment.java", RegisterRewardDialogFragment$1.class))
        .makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.evronia.yayagushi.module.account.ui.dialog.RegisterRewardDialogFragment$1", "android.view.View",
                "v", "", "void"), 56);
  }

  static final void dismissOnClose(RegisterRewardDialogFragment$1 listener, View view, JoinPoint joinPoint) {
    listener.fragment.dismiss();
  }

  @Override
  @MediaPlayApply(value = "btn_default_click_voice.mp3")
  public void onClick(View view) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
      MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
      // This order must match what the closure's run reads: listener, view, join point.
      Object[] args = {this, view, joinPoint};
      ProceedingJoinPoint proceedingJoinPoint = new RegisterRewardDialogFragment$1$AjcClosure1(args)
          .linkClosureAndJoinPoint(69648);
      // 缓存 onClick 上的 MediaPlayApply 注解
      Annotation annotation = onClickAnnotation;
      // The annotation is read reflectively on the first click and cached. A race only repeats the
      // lookup.
      if (annotation == null) {
        annotation = RegisterRewardDialogFragment$1.class.getDeclaredMethod("onClick", View.class)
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
