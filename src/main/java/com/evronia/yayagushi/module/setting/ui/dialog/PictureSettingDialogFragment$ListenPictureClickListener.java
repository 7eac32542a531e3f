/*
 * Handles the listen-picture click in the picture settings panel. onClick builds a join point from
 * the static part set in the static initializer. It wraps this listener, the view and the join
 * point in a ClickClosure and passes that, with the cached MediaPlayApply annotation, to
 * MediaPlayAspect.playClickSound. The closure runs handleReadingClick, which toggles reading mode
 * in a PictureReadingActivity or else opens picture reading at the recorded section, and then
 * dismisses the panel.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the listen-picture entry, wrapped by MediaPlayAspect with its own click sound.
 */
class PictureSettingDialogFragment$ListenPictureClickListener implements View.OnClickListener {
    /**
     * Static part for the execution of onClick. initPointcuts sets it in the static initializer,
     * before any onClick can read it through makeJP.
     */
    private static JoinPoint.StaticPart clickPointcut;
    private static Annotation clickAnnotation;
    /**
     * Panel whose activity and resourceDetail the handler reads, and which it dismisses after the
     * click.
     */
    final PictureSettingDialogFragment fragment;
    PictureSettingDialogFragment$ListenPictureClickListener(PictureSettingDialogFragment fragment){
        this.fragment = fragment;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts(){
        Factory factory = new Factory("PictureSettingDialogFragment.java", PictureSettingDialogFragment$ListenPictureClickListener.class);
        // The signature names this class's onClick(View v), so it must follow any change to that
        // method's name or parameter.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment$ListenPictureClickListener", "android.view.View", "v", "", "void"), 544);
    }

    /**
     * In PictureReadingActivity, reading mode is toggled in place.
     */
    static final void handleReadingClick(PictureSettingDialogFragment$ListenPictureClickListener listener, View v, JoinPoint joinPoint){
        if (listener.fragment.getActivity() instanceof PictureReadingActivity) {
            ((PictureReadingActivity) listener.fragment.getActivity()).toggleReadingMode(true);
        } else {
            // Elsewhere, picture reading opens at the recorded chapter section. It starts at 0
            // when there is no record or local reading has finished.
            ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(listener.fragment.resourceDetail.id);
            int position = 0;
            // Example: a record at chapterSection 3 that is not finished locally opens at 3, while
            // a finished record opens at 0.
            if (listenRecord != null && !listenRecord.isLocalReadFinish()) {
                position = listenRecord.chapterSection;
            }
            HbJumpHelper.startPictureReading(listener.fragment.getActivity(), true, listener.fragment.resourceDetail.id, position);
        }
        // The panel closes in both cases, and allowing state loss keeps the dismiss from throwing
        // after state is saved.
        listener.fragment.dismissAllowingStateLoss();
    }

    @Override
    @MediaPlayApply(sounds = {"btn_click3_voice.mp3"})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The state order (listener, view, join point) must match the casts in
            // ClickClosure.run.
            ProceedingJoinPoint proceedingJoinPoint = new PictureSettingDialogFragment$ListenPictureClickListener$ClickClosure(new Object[]{
                    this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            // Read once by reflection, then reused.
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = PictureSettingDialogFragment$ListenPictureClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            // handleReadingClick runs only if the aspect proceeds through the closure, because
            // onClick never calls it directly.
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // A NoSuchMethodException from the lookup, or any error from the aspect, leaves here
            // unchanged and is not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // 将受检异常原样抛出而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
