package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for descButton. It opens the description board after the click-sound aspect runs.
 */
class AudioDetailFragment$2 implements View.OnClickListener {
    private static Annotation clickAnnotation;

    private static JoinPoint.StaticPart clickStaticPart = null;
    final AudioDetailFragment this$0;

    static {
        // Creates the static join point for onClick once per class load.
        initJoinPointFactory();
    }

    AudioDetailFragment$2(AudioDetailFragment audioDetailFragment) {
        this.this$0 = audioDetailFragment;
    }

    private static void initJoinPointFactory(){
        Factory factory = new Factory("AudioDetailFragment.java", AudioDetailFragment$2.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.AudioDetailFragment$2", "android.view.View", "v", "", "void"), 223);
    }

    static final void handleClick(AudioDetailFragment$2 audioDetailFragment$2, View v, JoinPoint joinPoint){
        audioDetailFragment$2.this$0.showDescBoard();
    }

    /**
     * The aspect plays the annotated sound and then proceeds to handleClick through the closure.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new AudioDetailFragment$2$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            // The annotation is fetched by reflection on the first click only and cached
            // statically.
            if (annotation == null) {
                annotation = AudioDetailFragment$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows checked exceptions from the reflective lookup or aspect without declaring
            // them.
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
