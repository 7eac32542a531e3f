package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.pt.JumpManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * First listener in initBuyOrVipTxt. It plays the click sound, then buys or opens the VIP page.
 */
class VideoPreView$1 implements View.OnClickListener {
  @Override
  @MediaPlayApply(audioFile = "btn_default_click_voice.mp3")
  public void onClick(View v) {
    try {
      // Each click builds a fresh join point that carries the listener and the clicked view.
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
      MediaPlayAspect aspect = MediaPlayAspect.getInstance();
      ProceedingJoinPoint proceedingJoinPoint = (new VideoPreView$1$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = onClickAnnotation;
      // Looked up by reflection on first click only, then cached in a static shared by all
      // instances.
      if (annotation == null) {
        annotation = VideoPreView$1.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
        onClickAnnotation = annotation;
      }

      // performClick runs only if the aspect proceeds the join point.
      aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable throwable) {
      // Any failure from the sound aspect or the click action reaches the caller unchanged.
      throw sneakyThrow(throwable);
    }
  }

  private static Annotation onClickAnnotation;

  final static void performClick(VideoPreView$1 clickListener, View v, JoinPoint joinPoint) {
    // isBuy is fixed when the listener is built.
    if (clickListener.isBuy) {

      if (clickListener.outer.mOnClickListener != null) {
        clickListener.outer.mOnClickListener.onClick(v);
      }
    } else {

      JumpManager.openUserVip(clickListener.outer.getContext(), true, clickListener.outer.mResourceId);
    }

  }

  private static JoinPoint.StaticPart onClickStaticPart = null;

  static {
    Factory factory = new Factory("VideoPreView.java", VideoPreView$1.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.VideoPreView$1", "android.view.View", "view", "", "void"), 107);
  }

  final boolean isBuy;

  final VideoPreView outer;

  VideoPreView$1(VideoPreView view, boolean buy) {
    this.outer = view;
    this.isBuy = buy;
  }

  // Rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
