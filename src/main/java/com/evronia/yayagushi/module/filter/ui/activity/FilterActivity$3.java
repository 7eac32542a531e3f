package com.evronia.yayagushi.module.filter.ui.activity;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Arrow click listener. The real work is in handleClick, which the aspect runs after handling the
 * annotated click sound.
 */
class FilterActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static Annotation onClickAnnotation;
    final FilterActivity activity;

    static {
        initJoinPoints();
    }

    /**
     * The actual click body, reached only through FilterActivity$3$AjcClosure1.
     */
    static final void handleClick(FilterActivity$3 listener, View view, JoinPoint point) {
        listener.activity.toggleLeftPanel();
    }

    /**
     * Toggles left panel open/closed state.
     */
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // Order must stay [listener, view, join point]; the closure reads the entries by these
            // indices.
            Object[] state = new Object[]{this, v, point};
            ProceedingJoinPoint proceedingPoint = new FilterActivity$3$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The annotation is fetched by reflection on the first click only and then cached.
            if (annotation == null) {
                annotation = FilterActivity$3.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Propagates any throwable from the aspect without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * Initializes join points for AOP.
     */
    private static void initJoinPoints() {
        // Must run before the first click, so it is called from the static initializer.
        Factory factory = new Factory("FilterActivity.java", FilterActivity$3.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.activity.FilterActivity$3", "android.view.View", "v", "", "void"), 200);
    }

    FilterActivity$3(FilterActivity filterActivity) {
        this.activity = filterActivity;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
