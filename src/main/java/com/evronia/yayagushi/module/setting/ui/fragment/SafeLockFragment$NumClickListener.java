package com.evronia.yayagushi.module.setting.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the digit cells. It hands each click to MediaPlayAspect with
 * btn_default_click_voice.mp3, and the closure built here forwards it to onNumberClicked.
 */
class SafeLockFragment$NumClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart;
    private static Annotation onClickAnnotation;

    final SafeLockFragment fragment;

   static {
      initJoinPoints();
   }

       SafeLockFragment$NumClickListener(SafeLockFragment fragment) {
          this.fragment = fragment;
       }

   private static void initJoinPoints() {
      Factory factory = new Factory("SafeLockFragment.java", SafeLockFragment$NumClickListener.class);
      onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment$2", "android.view.View", "view", "", "void"), 100);
   }

   /**
    * Static so OnClickClosure can call it. The join point argument is not used.
    */
   static final void runOnClick(SafeLockFragment$NumClickListener listener, View view, JoinPoint aspectJ) {
       listener.fragment.onNumberClicked(view);
   }

   @Override
   @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
   public void onClick(View view) {
      try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this,view);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // This order must match the indexes read in OnClickClosure.run: listener, view, join
            // point.
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SafeLockFragment$NumClickListener$OnClickClosure(args).linkClosureAndJoinPoint(69648);
            // Cached after the first reflective lookup. The lookup needs onClick(View) under
            // exactly this name, or NoSuchMethodException is rethrown.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
               annotation = SafeLockFragment$NumClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
               onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
    }

   /**
    * Throws the Throwable unwrapped, checked ones included. The return type only makes "throw
    * rethrow(...)" compile.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
