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
 * Click listener for the "more" entry. The sound aspect wraps the click, and the jump itself lives
 * in handleClick.
 */
class HomeNormalModuleLayout$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static Annotation ajc$anno$0;
    final HomeNormalModuleLayout this$0;
    final HomeItemInfo.RecommendListInfo val$moduleInfo;

    static {
        // Builds the static join point before any click can happen.
        ajc$preClinit();
    }

    HomeNormalModuleLayout$2(HomeNormalModuleLayout layout, HomeItemInfo.RecommendListInfo info) {
        this.this$0 = layout;
        this.val$moduleInfo = info;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeNormalModuleLayout.java", HomeNormalModuleLayout$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.HomeNormalModuleLayout$2", "android.view.View", "v", "", "void"), 94);
    }

    static final void handleClick(HomeNormalModuleLayout$2 view, View v, JoinPoint joinPoint) {
        // The checks run in order and the first match wins. The arithmetic module passes moduleId,
        // the others pass entityId. A module matching none of them does nothing on click.
        if (view.val$moduleInfo.isArithmeticRecommModule()) {
            JumpManager.jumpByType(view.this$0.getContext(), 39, String.valueOf(view.val$moduleInfo.moduleId), view.val$moduleInfo.moduleName);
        } else if (view.val$moduleInfo.isLabelCategoryModule()) {
            JumpManager.jumpByType(view.this$0.getContext(), 19, String.valueOf(view.val$moduleInfo.entityId), view.val$moduleInfo.moduleName);
        } else if (view.val$moduleInfo.isLabelModule()) {
            JumpManager.jumpByType(view.this$0.getContext(), 21, String.valueOf(view.val$moduleInfo.entityId), view.val$moduleInfo.moduleName);
        } else if (view.val$moduleInfo.isSpecilTopicModule()) {
            JumpManager.jumpByType(view.this$0.getContext(), 22, String.valueOf(view.val$moduleInfo.entityId), view.val$moduleInfo.moduleName);
        }
    }

    @Override // android.view.View.OnClickListener
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            // Packs this listener, the clicked view and the join point into a closure. handleClick
            // runs only when the aspect proceeds it.
            ProceedingJoinPoint linkClosureAndJoinPoint = new HomeNormalModuleLayout$2$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is looked up by reflection on the first click only and cached in a
            // static for later clicks.
            if (annotation == null) {
                annotation = HomeNormalModuleLayout$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable undeclared$) {
            // Rethrows checked throwables unchanged and without wrapping them, so callers see the
            // original exception.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
