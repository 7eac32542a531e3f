package com.evronia.yayagushi.view.stateview;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Retry listener. Each click goes through MediaPlayAspect.aroundMediaPlay with this method's
 * MediaPlayApply annotation. The real handler runs only via VideoErrorViewRefreshClickClosure.
 */
class VideoErrorView$2 implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;

    final VideoErrorView videoErrorView;

    static {
        // The static part is built once per class load and shared by every click.
        initStaticPart();
    }

    VideoErrorView$2(VideoErrorView videoErrorView) {
        this.videoErrorView = videoErrorView;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoErrorView.java", VideoErrorView$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.VideoErrorView$2",
                        "android.view.View", "v", "", "void"), 50);
    }

    /**
     * Reads mOnClickListener at click time, so a null listener makes the click do nothing beyond
     * the aspect.
     */
    static final void runClick(VideoErrorView$2 self, View view, JoinPoint joinPoint) {
        if (self.videoErrorView.mOnClickListener != null) {
            self.videoErrorView.mOnClickListener.onClick(view);
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new VideoErrorViewRefreshClickClosure(args).linkClosureAndJoinPoint(69648);
            // The annotation is looked up once and cached. Renaming onClick or its View parameter
            // breaks this lookup.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = VideoErrorView$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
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
