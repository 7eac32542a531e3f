package com.evronia.yayagushi.view.stateview;

import android.view.View;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.QYManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Help listener. Each click goes through MediaPlayAspect.aroundMediaPlay with this method's
 * MediaPlayApply annotation. The real handler runs only via VideoErrorViewHelpClickClosure.
 */
class VideoErrorView$1 implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    final VideoErrorView videoErrorView;

    static {
        // The static part is built once per class load and shared by every click.
        initStaticPart();
    }

    VideoErrorView$1(VideoErrorView videoErrorView) {
        this.videoErrorView = videoErrorView;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoErrorView.java", VideoErrorView$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.VideoErrorView$1",
                        "android.view.View", "v", "", "void"), 43);
    }

    /**
     * Uses the application context; self, view and joinPoint are not used.
     */
    static final void runClick(VideoErrorView$1 self, View view, JoinPoint joinPoint) {
        QYManager.openConsult(MainApplication.getContext());
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new VideoErrorViewHelpClickClosure(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached. getDeclaredMethod needs the exact name
            // and View parameter, so renaming onClick breaks the lookup.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = VideoErrorView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws unchanged, since onClick cannot declare checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
