/*
 * Handles taps on the course indicator. Each tap boxes the position, builds a join point and a
 * closure over selectCourse, and hands them, with the method's MediaPlayApply annotation, to
 * MediaPlayAspect.playClickSound. The selection changes only when the closure is run. selectCourse
 * then updates the fragment's selected index and indicator, clears the resource list and reloads
 * resources for the new course as code 0.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.module.rank.ui.adapter.IndicatorAdapter;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class IndicatorClickListener implements IndicatorAdapter.OnIndicatorListener {
    /**
     * The fragment whose selection, indicator and adapter fields this listener changes directly.
     */
    final CourseListFragment fragment;

    IndicatorClickListener(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClickIndicator(int pos) {
        // 由切面播放点击音效后再执行点击逻辑
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, Conversions.intObject(pos));
            MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
            // The position is boxed because the closure's state is an Object array; the closure
            // unboxes state[1] back to an int.
            Object[] args = {this, Conversions.intObject(pos), point};
            ProceedingJoinPoint proceedingJoinPoint = new IndicatorClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = IndicatorClickListener.class.getDeclaredMethod("onClickIndicator", Integer.TYPE).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }
            mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CourseListFragment.java", IndicatorClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClickIndicator", "com.evronia.yayagushi.module.subject.ui.fragment.IndicatorClickListener", "int", "position", "", "void"), 333);
    }

    /**
     * This null initializer runs before the static block below, so the value set by initJoinPoint
     * is what remains.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        IndicatorClickListener.initJoinPoint();
    }

    /**
     * Tapping the position that is already selected does nothing. Otherwise, for a tap on index 2
     * the fragment's index becomes 2, loadCourseResources maps it to that course's id, and code 0
     * makes the result replace the emptied list.
     */
    static final void selectCourse(IndicatorClickListener indicatorClickListener, int pos, JoinPoint joinPoint) {
        if (indicatorClickListener.fragment.selectedCourseIndex != pos) {//改变选择
            indicatorClickListener.fragment.selectedCourseIndex = pos;
            indicatorClickListener.fragment.courseIndicator.setSelectPos(indicatorClickListener.fragment.selectedCourseIndex);
            indicatorClickListener.fragment.resourceAdapter.setResourceList((List<CourseResourceData.ResourceListBean>) null);
            indicatorClickListener.fragment.loadCourseResources(0);
        }
    }

    private static Annotation cachedAnnotation;

    /**
     * Rethrows any Throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
