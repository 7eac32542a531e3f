package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.pt.JumpManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the "more" area, holding its layout and the module it was bound with.
 */
class ModuleResourceLayout$2 implements View.OnClickListener {
    final ModuleResourceLayout this$0;
    final HomeItemInfo.RecommendListInfo val$recommendInfo;


    // Opens the page that matches the module type.
    static final void jumpToModule(ModuleResourceLayout$2 listener, View v, JoinPoint thizJP) {
      // The checks run in order and the first match wins. The first case passes moduleId, the rest
      // pass entityId. A module matching none opens nothing.
      if(listener.val$recommendInfo.isArithmeticRecommModule()) {
        JumpManager.jumpByType(listener.this$0.getContext(), 39, String.valueOf(listener.val$recommendInfo.moduleId), listener.val$recommendInfo.moduleName);
    } else if(listener.val$recommendInfo.isLabelCategoryModule()) {
        JumpManager.jumpByType(listener.this$0.getContext(), 19, String.valueOf(listener.val$recommendInfo.entityId), listener.val$recommendInfo.moduleName);
    } else if(listener.val$recommendInfo.isLabelModule()) {
        JumpManager.jumpByType(listener.this$0.getContext(), 21, String.valueOf(listener.val$recommendInfo.entityId), listener.val$recommendInfo.moduleName);
    } else if(listener.val$recommendInfo.isSpecilTopicModule()) {
        JumpManager.jumpByType(listener.this$0.getContext(), 22, String.valueOf(listener.val$recommendInfo.entityId), listener.val$recommendInfo.moduleName);
    }

   }

  ModuleResourceLayout$2(ModuleResourceLayout layout, HomeItemInfo.RecommendListInfo info) {
      this.this$0 = layout;
      this.val$recommendInfo = info;
    }

  private static org.aspectj.lang.JoinPoint.StaticPart clickStaticPart;
  private static Annotation mediaPlayAnnotation;

  static { initJoinPoints(); }

  /**
   * Runs once per class load. The signature strings describe onClick(View).
   */
  private static void initJoinPoints() {
    Factory factory = new Factory("ModuleResourceLayout.java", ModuleResourceLayout$2.class);
    clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.ModuleResourceLayout$2", "android.view.View", "v", "", "void"), 87);
  }

  // The click runs through MediaPlayAspect, which plays the click sound around jumpToModule.
  @Override
  @MediaPlayApply(a = "btn_click3_voice.mp3")
    public void onClick(View v) {
    try {
      JoinPoint thizJP = Factory.makeJP(clickStaticPart, this, this, v);
      MediaPlayAspect aspect = MediaPlayAspect.getInstance();
      Object[] args = {this, v, thizJP};
      ProceedingJoinPoint proceedingJoinPoint = new ModuleResourceLayout$2$AjcClosure1(args).linkClosureAndJoinPoint(69648);
      // The annotation is looked up by reflection on the first click, then cached in the static
      // field.
      Annotation annotation = mediaPlayAnnotation;
      if (annotation == null) {
        // The name and parameter type must match onClick exactly, or NoSuchMethodException is
        // thrown and rethrown below.
        annotation = ModuleResourceLayout$2.class.getDeclaredMethod("onClick", new Class[] { android.view.View.class }).getAnnotation(MediaPlayApply.class);
        mediaPlayAnnotation = annotation; }
      aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
    } catch (Throwable t) {
      // Rethrows the original throwable unwrapped, checked or not. The throw keyword only
      // satisfies the compiler.
      throw sneakyThrow(t);
    }
  }



  /**
   * T is erased, so the cast never fails and t always propagates unchanged.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T) t;
  }
}
