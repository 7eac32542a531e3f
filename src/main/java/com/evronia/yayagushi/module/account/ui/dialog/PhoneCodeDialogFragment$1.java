package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.AccountHelper;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the code timer. onClick only hands off to MediaPlayAspect; the work is in
 * sendCodeIfPhoneValid.
 */
class PhoneCodeDialogFragment$1 implements View.OnClickListener {
  private static JoinPoint.StaticPart onClickStaticPart = null;
  private static Annotation onClickAnnotation;
  final PhoneCodeDialogFragment fragment;

  static {
    initStaticParts();
  }

  PhoneCodeDialogFragment$1(PhoneCodeDialogFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Builds the static join point for onClick once, when the class loads.
   */
  private static void initStaticParts() {
    Factory factory;
    onClickStaticPart = (factory = new Factory("PhoneCodeDialogFragment.java", PhoneCodeDialogFragment$1.class))
        .makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment$1",
                "android.view.View", "v", "", "void"), 72);
  }

  /**
   * Asks the timer to send a code only if the phone currently typed passes validation.
   */
  static final void sendCodeIfPhoneValid(PhoneCodeDialogFragment$1 listener, View view, JoinPoint joinPoint) {
    if (listener.fragment.isPhoneValid()) {
      listener.fragment.codeTimer.sendCode(6, AccountHelper.loadUserInfo().phone);
    }
  }

  @Override
  @MediaPlayApply(value = "btn_default_click_voice.mp3")
  public void onClick(View view) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
      MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
      // This order must match what the closure's run reads: listener, view, join point.
      Object[] args = {this, view, joinPoint};
      ProceedingJoinPoint proceedingJoinPoint = new PhoneCodeDialogFragment$1$AjcClosure1(args)
          .linkClosureAndJoinPoint(69648);
      // 缓存 onClick 上的 MediaPlayApply 注解
      Annotation annotation = onClickAnnotation;
      // The annotation is read reflectively on the first click and cached in a static field. A
      // race only repeats the lookup.
      if (annotation == null) {
        annotation = PhoneCodeDialogFragment$1.class.getDeclaredMethod("onClick", View.class)
            .getAnnotation(MediaPlayApply.class);
        onClickAnnotation = annotation;
      }
      // 交由 MediaPlayAspect 环绕执行点击逻辑
      aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      // Rethrows any Throwable, checked ones included, without wrapping, because onClick cannot
      // declare them.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * The generic cast lets a checked exception escape as if unchecked. This method never returns
   * normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
