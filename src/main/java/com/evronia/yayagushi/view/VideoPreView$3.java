package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.pt.JumpUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Login link in the logged-out text. It plays the click sound, then opens LoginActivity. Unlike
 * the others it has no buy flag.
 */
class VideoPreView$3 implements View.OnClickListener {
  @Override
  @MediaPlayApply(audioFile = "btn_default_click_voice.mp3")
  public void onClick(View v) {
    try {
      // Each click builds a fresh join point that carries the listener and the clicked view.
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
      MediaPlayAspect aspect = MediaPlayAspect.getInstance();
      ProceedingJoinPoint proceedingJoinPoint = (new VideoPreView$3$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = onClickAnnotation;
      // Looked up by reflection on first click only, then cached in a static shared by all
      // instances.
      if (annotation == null) {
        annotation = VideoPreView$3.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
        onClickAnnotation = annotation;
      }

      // performClick runs only if the aspect proceeds the join point.
      aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static Annotation onClickAnnotation;

  final static void performClick(VideoPreView$3 clickListener, View v, JoinPoint joinPoint) {
    // Navigates from the host view's context.
    JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class).navigate(clickListener.outer.getContext());
  }

  private static JoinPoint.StaticPart onClickStaticPart = null;

  static {
    Factory factory = new Factory("VideoPreView.java", VideoPreView$3.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.VideoPreView$3", "android.view.View", "view", "", "void"), 149);
  }

  final VideoPreView outer;

  VideoPreView$3(VideoPreView view) {
    this.outer = view;
  }

  // Rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
