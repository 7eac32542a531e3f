package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.pt.JumpUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the account link. onClick hands off to MediaPlayAspect, which then runs
 * onAccountClick.
 */
class RegisterRewardDialogFragment$2 implements View.OnClickListener {
  private static JoinPoint.StaticPart onClickStaticPart = null;
  private static Annotation onClickAnnotation;
  final RegisterRewardDialogFragment fragment;

  static {
    initStaticParts();
  }

  RegisterRewardDialogFragment$2(RegisterRewardDialogFragment fragment) {
    this.fragment = fragment;
  }

  private static void initStaticParts() {
    Factory factory;
    onClickStaticPart = (factory = new Factory("RegisterRewardDialogFragment.java", RegisterRewardDialogFragment$2.class))
        .makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.evronia.yayagushi.module.account.ui.dialog.RegisterRewardDialogFragment$2", "android.view.View",
                "v", "", "void"), 63);
  }

  /**
   * The jump starts before dismiss(), so getActivity() is read while the dialog is still showing.
   */
  static final void onAccountClick(RegisterRewardDialogFragment$2 listener, View view, JoinPoint joinPoint) {
    // 进入帐户页
    JumpUtils.getInstance().createParameter(34).start(listener.fragment.getActivity());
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
      ProceedingJoinPoint proceedingJoinPoint = new RegisterRewardDialogFragment$2$AjcClosure1(args)
          .linkClosureAndJoinPoint(69648);
      // 缓存 onClick 上的 MediaPlayApply 注解
      Annotation annotation = onClickAnnotation;
      // The annotation is read reflectively on the first click and cached. A race only repeats the
      // lookup.
      if (annotation == null) {
        annotation = RegisterRewardDialogFragment$2.class.getDeclaredMethod("onClick", View.class)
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
