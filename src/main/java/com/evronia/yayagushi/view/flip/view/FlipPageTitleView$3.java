package com.evronia.yayagushi.view.flip.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Click listener for more_iv. The click goes through MediaPlayAspect.playClickSound, which reaches
 * postFlipAction via the closure.
 */
class FlipPageTitleView$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static Annotation ajc$anno$0;
    final FlipPageTitleView titleView;

    FlipPageTitleView$3(FlipPageTitleView titleView) {
        this.titleView = titleView;
    }

    // Runs postFlipAction through MediaPlayAspect so the click sound is played around it
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // This order must match the indices state[0..2] read in
            // FlipPageTitleView$3$AjcClosure1.run.
            Object[] args = new Object[]{this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = (new FlipPageTitleView$3$AjcClosure1(args)).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // Looked up by reflection once, then cached. Renaming onClick or changing its
            // parameter makes this throw NoSuchMethodException.
            if (annotation == null) {
                annotation = FlipPageTitleView$3.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }

            // postFlipAction runs only if the aspect proceeds the join point.
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void postFlipAction(FlipPageTitleView$3 listener, View v, JoinPoint joinPoint) {
        EventBus.getDefault().post(new FlipActionEvent(3));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FlipPageTitleView.java", FlipPageTitleView$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageTitleView$3", "android.view.View", "v", "", "void"), 77);
    }

    static {
        // Sets ajc$tjp_0 before the first click builds a join point from it.
        ajc$preClinit();
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
