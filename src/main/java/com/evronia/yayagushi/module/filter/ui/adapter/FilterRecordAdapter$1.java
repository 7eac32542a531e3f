package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FilterRecordAdapter$1 implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static Annotation onClickAnnotation;
    final FilterRecordAdapter adapter;

    FilterRecordAdapter$1(FilterRecordAdapter filterRecordAdapter) {
        this.adapter = filterRecordAdapter;
    }

    // Runs the click body through MediaPlayAspect so the click sound is played around it
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            FilterRecordAdapter$1$AjcClosure1 closure = new FilterRecordAdapter$1$AjcClosure1(new Object[]{this, view, joinPoint});
            ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
            // The MediaPlayApply annotation is read by reflection on the first click and then
            // cached. Concurrent first clicks may both read it, with the same result.
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = FilterRecordAdapter$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The click body reads the position stored by onBindViewHolder and selects index 0 for that
     * row. A missing or non-Integer tag is ignored.
     */
    static final void onClickAdvice(FilterRecordAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.clickListener != null) {
            Object tag = view.getTag(R.id.position);
            if (tag instanceof Integer) {
                listener.adapter.clickListener.onFilterSelected(((Integer) tag).intValue(), 0);
                listener.adapter.notifyDataSetChanged();
            }
        }
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FilterRecordAdapter.java", FilterRecordAdapter$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.filter.ui.adapter.FilterRecordAdapter$1", "android.view.View", "v", "", "void"), 51);
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping. The return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
