package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.AnimUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener shared by every resource view. It animates first when the item_show_anim tag is
 * true, and otherwise opens the resource right away.
 */
class FilterResAdapter$1 implements View.OnClickListener {
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0;
    final FilterResAdapter adapter;

    static {
        // Builds the join point static part once for the class, before any click happens.
        ajc$preClinit();
    }

    FilterResAdapter$1(FilterResAdapter filterResAdapter) {
        this.adapter = filterResAdapter;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FilterResAdapter.java", FilterResAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.adapter.FilterResAdapter$1", "android.view.View", "v", "", "void"), 239);
    }

    static final void handleClick(FilterResAdapter$1 listener, View view, JoinPoint joinPoint) {
        // The tag is unboxed, so any view using this listener must have item_show_anim set.
        // setClickTags always sets it.
        if ((Boolean) view.getTag(R.id.item_show_anim)) {
            AnimUtils.playClickAnim(view, view.getContext(), new FilterResAdapter$1$1(listener, view));
        } else {
            FilterResAdapter.access$2900(listener.adapter, view);
        }

    }

    // Runs handleClick through MediaPlayAspect, which plays the annotated click sound.
    @Override
    @MediaPlayApply(
            sounds = "btn_default_click_voice.mp3"
    )
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = (new FilterResAdapter$1$AjcClosure1(new Object[]{this, view, joinPoint})).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is looked up by reflection on the first click and cached in a static
            // field for later clicks.
            if (annotation == null) {
                annotation = FilterResAdapter$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the aspect unchanged, including checked ones that
            // onClick cannot declare.
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
