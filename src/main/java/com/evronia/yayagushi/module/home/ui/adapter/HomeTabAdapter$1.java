package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.event.HomeTabClickEvent;
import com.evronia.yayagushi.model.home.HomeTabInfo;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Click listener for one home tab. The click goes through MediaPlayAspect.aroundMediaPlay, and the
 * HomeTabClickEvent is posted only if the aspect proceeds the closure.
 */
class HomeTabAdapter$1 implements android.view.View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    private static Annotation annotationCache;
    final HomeTabAdapter homeTabAdapter;
    final HomeTabInfo tabInfo;

    HomeTabAdapter$1(HomeTabAdapter adapter, HomeTabInfo info) {
        this.homeTabAdapter = adapter;
        this.tabInfo = info;
    }

    /**
     * The listener is passed in explicitly because the closure calls this method statically.
     */
    static final void postTabClickEvent(HomeTabAdapter$1 listener, android.view.View view, org.aspectj.lang.JoinPoint joinPoint) {
        EventBus.getDefault().post(new HomeTabClickEvent(listener.tabInfo));
    }

    @MediaPlayApply(value = "btn_click1_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HomeTabAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            // The annotation is read by reflection on the first click and reused after that.
            // Renaming onClick or changing its parameters makes getDeclaredMethod throw.
            Annotation annotation = annotationCache;
            if (annotation == null) {
                annotation = HomeTabAdapter$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                annotationCache = annotation;
            }
            // The aspect receives the MediaPlayApply value, so the sound file named on onClick
            // reaches it here.
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked throwables, such as NoSuchMethodException from the lookup, leave onClick
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // staticPart must exist before the first click, so it is built when the class loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeTabAdapter.java", HomeTabAdapter$1.class);
        // This signature describes onClick. It must match the method's name, parameter type and
        // return type.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.home.ui.adapter.HomeTabAdapter$1", "android.view.View", "v", "", "void"), 37);
    }
}
