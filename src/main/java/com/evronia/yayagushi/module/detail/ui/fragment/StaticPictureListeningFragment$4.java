package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Switch button listener: has the picture activity switch to reading, with a click sound played
 * through MediaPlayAspect.
 */
class StaticPictureListeningFragment$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint;
    private static Annotation cachedAnnotation;
    final StaticPictureListeningFragment this$0;

    static {
        // The static join point part is built once, when the class loads.
        initJoinPoint();
    }

    StaticPictureListeningFragment$4(StaticPictureListeningFragment fragment) {
        this.this$0 = fragment;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("StaticPictureListeningFragment.java", StaticPictureListeningFragment$4.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureListeningFragment$4", "android.view.View", "v", "", "void"), 184);
    }

    static final void onClickBody(StaticPictureListeningFragment$4 listener, View view, JoinPoint point) {
        // Does nothing if the activity is gone or already finishing.
        if (listener.this$0.pictureActivity != null && !listener.this$0.pictureActivity.isFinishing()) {
            listener.this$0.pictureActivity.toggleReadingMode(true);
        }
    }

    @Override
    @MediaPlayApply(
            sounds = "btn_click3_voice.mp3"
    )
    public void onClick(View v) {
        // the click sound aspect runs around the body through the closure
        try {
            // The body runs only if the aspect proceeds the join point passed to playClickSound.
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = new Object[]{this, v, point};
            ProceedingJoinPoint proceedingPoint = (new StaticPictureListeningFragment$4$AjcClosure1(state)).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on the first click, then cached in a
            // static field.
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = StaticPictureListeningFragment$4.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }

            aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from the reflection lookup or the aspect are rethrown unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
