package com.evronia.yayagushi.module.account.ui.dialog;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.view.BtnPressShapeLayout;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the confirm button. Each click is wrapped in a join point and passed to
 * MediaPlayAspect.aroundMediaPlay together with the MediaPlayApply annotation. The closure is what
 * finally calls submitPhoneChange.
 */
class ModifyPhoneDialogFragment$2 implements BtnPressShapeLayout.OnBtnClickListener {
  private static JoinPoint.StaticPart staticPart = null;
  private static Annotation annotationCache;
  final ModifyPhoneDialogFragment fragment;

  static {
    initJoinPoint();
  }

  ModifyPhoneDialogFragment$2(ModifyPhoneDialogFragment fragment) {
    this.fragment = fragment;
  }

  private static void initJoinPoint() {
    Factory factory2 = new Factory("ModifyPhoneDialogFragment.java", ModifyPhoneDialogFragment$2.class);
    // The static part describing onBtnClick is built once when the class loads and is shared by
    // every click.
    staticPart = factory2.makeSJP("method-execution", factory2.makeMethodSig("1", "onBtnClick", "com.evronia.yayagushi.module.account.ui.dialog.ModifyPhoneDialogFragment$2", "", "", "", "void"), 67);
  }

  static final void invokeSubmit(ModifyPhoneDialogFragment$2 modifyPhoneDialogFragment$2, JoinPoint paramJoinPoint) {
    modifyPhoneDialogFragment$2.fragment.submitPhoneChange();
  }

  // Click handling is routed through the media play aspect, which plays the click sound
  @Override
  @MediaPlayApply(value = "btn_default_click_voice.mp3")
  public void onBtnClick() {
    try {
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
      MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
      Object[] args = {this, joinPoint};
      ProceedingJoinPoint proceedingJoinPoint = new ModifyPhoneDialogFragment$2$AjcClosure1(args).linkClosureAndJoinPoint(69648);
      // The annotation is looked up by reflection on the first click only. Later clicks read it
      // from the static cache.
      Annotation annotation = annotationCache;
      if (annotation == null) {
        annotation = ModifyPhoneDialogFragment$2.class.getDeclaredMethod("onBtnClick").getAnnotation(MediaPlayApply.class);
        annotationCache = annotation;
      }
      aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      // Any throwable, checked or not, is rethrown unchanged instead of being wrapped.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * The unchecked cast lets a checked throwable leave a method that declares none. The return type
   * only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
