/*
 * Handles a tap on one chapter row of VideoChapterAdapter. onClick packs itself, the clicked view
 * and a join point into a ChapterClickClosure and hands it, with the method's MediaPlayApply
 * annotation, to MediaPlayAspect.playClickSound. When that advice proceeds, the closure calls
 * handleItemClick, which forwards the row's chapter and position to the adapter's listener. The
 * static join-point descriptor is built once when the class loads, and the annotation is looked up
 * once and then cached.
 */
package com.evronia.yayagushi.module.video.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.utils.Utils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChapterClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    private static Annotation cachedAnnotation = null;
    final VideoChapterAdapter adapter;
    final int position;
    final ChapterItem item;

    static {
        initStaticPart();
    }

    ChapterClickListener(final VideoChapterAdapter adapter, final int position, final ChapterItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VideoChapterAdapter.java", ChapterClickListener.class);
        // Describes the onClick(View) execution join point that the aspect receives; built once in
        // the static initializer and shared by every instance.
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.video.ui.adapter.ChapterClickListener", "android.view.View", "v", "", "void"), 63);
    }

    static final void handleItemClick(final ChapterClickListener outerThis, final View v, JoinPoint joinPoint) {
        // Nothing happens when no listener is set or the row is already selected; for example,
        // tapping row 2 while selectedPosition is 2 is ignored.
        if (outerThis.adapter.listener != null && outerThis.adapter.selectedPosition != outerThis.position) {
            if (Utils.isWithinInterval(1000L)) {
                return;
            }

            outerThis.adapter.listener.onItemClick(outerThis.item, outerThis.position);
        }

    }

    @Override
    @MediaPlayApply(
            sounds = "btn_default_click_voice.mp3"
    )
    public void onClick(View v) {
        // The click runs through MediaPlayAspect's around advice, which then calls handleItemClick
        try {
            Object[] state = new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)};
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The closure is the proceed target, so handleItemClick runs only if the aspect's
            // advice proceeds on this join point.
            ProceedingJoinPoint proceedingJoinPoint = (new ChapterClickClosure(state)).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                // Reflection runs only on the first click; later clicks reuse cachedAnnotation.
                annotation = ChapterClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply)annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked Throwables from reflection or the advice leave onClick without
            // being wrapped.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
