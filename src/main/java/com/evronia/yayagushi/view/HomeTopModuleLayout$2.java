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
 * Listener for the top module's "more" button. It is wrapped by the click-sound aspect.
 */
class HomeTopModuleLayout$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static Annotation ajc$anno$0;
    final HomeTopModuleLayout this$0;
    final HomeItemInfo.RecommendListInfo val$moduleInfo;

    static {
        ajc$preClinit();
    }

    HomeTopModuleLayout$2(HomeTopModuleLayout layout, HomeItemInfo.RecommendListInfo info) {
        this.this$0 = layout;
        this.val$moduleInfo = info;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeTopModuleLayout.java", HomeTopModuleLayout$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.HomeTopModuleLayout$2", "android.view.View", "v", "", "void"), 80);
    }

    static final void handleClick(HomeTopModuleLayout$2 view, View v, JoinPoint joinPoint) {
        // Every top module jumps with type 23 and its entityId, whatever kind of module it is.
        JumpManager.jumpByType(view.this$0.getContext(), 23, String.valueOf(view.val$moduleInfo.entityId), view.val$moduleInfo.moduleName);
    }

    @Override // android.view.View.OnClickListener
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            // The view, join point and closure are rebuilt on each click. Only the StaticPart is
            // shared.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            ProceedingJoinPoint linkClosureAndJoinPoint = new HomeTopModuleLayout$2$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // Reflection runs on the first click only. After that the annotation comes from the
            // static cache.
            if (annotation == null) {
                annotation = HomeTopModuleLayout$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable undeclared$) {
            // Any throwable, checked or not, is rethrown as is.
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
