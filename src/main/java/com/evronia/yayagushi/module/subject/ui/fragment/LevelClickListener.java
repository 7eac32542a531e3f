/*
 * Handles taps on the level button. Each tap builds a join point and a closure over openLevelList
 * and hands them, with the method's MediaPlayApply annotation, to MediaPlayAspect.playClickSound.
 * The level list opens only when the closure is run. The join-point description is made once at
 * class load, and the annotation is cached after the first lookup by reflection.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.module.subject.ui.activity.CourseLevelListActivity;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LevelClickListener implements View.OnClickListener {
    /**
     * The fragment that supplies the current subject and level and that receives the chosen level
     * back.
     */
    final CourseListFragment fragment;

    LevelClickListener(CourseListFragment fragment) {
        this.fragment = fragment;
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        // 由切面播放点击音效后再执行点击逻辑
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
            // The closure reads these back in this order, as state[0] to state[2].
            Object[] args = {this, v, point};
            ProceedingJoinPoint proceedingJoinPoint = new LevelClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                annotation = LevelClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                cachedAnnotation = annotation;
            }
            mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CourseListFragment.java", LevelClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.subject.ui.fragment.CourseListFragment$3", "android.view.View", "v", "", "void"), 217);
    }

    /**
     * Set to null before the static block below runs, so the value assigned in that block is the
     * one kept.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        LevelClickListener.initJoinPoint();
    }

    /**
     * Sends the current subject and level ids to CourseLevelListActivity and starts it from the
     * fragment. The result for REQ_LEVEL_LIST_FOR_RESULT therefore returns to
     * CourseListFragment.onActivityResult, which reloads only when the level changed.
     */
    static final void openLevelList(LevelClickListener levelClickListener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(levelClickListener.fragment.getContext(), CourseLevelListActivity.class);
        intent.putExtra(CourseListFragment.subjectIdExtraKey, levelClickListener.fragment.subjectElect.subjectId);
        intent.putExtra(CourseLevelListFragment.EXTRA_LEVEL_ID, levelClickListener.fragment.subjectElect.levelId);
        levelClickListener.fragment.startActivityForResult(intent, CourseListFragment.REQ_LEVEL_LIST_FOR_RESULT);
    }

    private static Annotation cachedAnnotation;

    /**
     * Rethrows any Throwable unchanged, checked ones included.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
