package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.module.detail.ui.dialog.PictureChapterDialogFragment;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PictureDetailFragment$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static Annotation onClickAnnotation;
    final PictureDetailFragment fragment;
    static final void handleClick(PictureDetailFragment$3 listener, View v, JoinPoint joinPoint) {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(listener.fragment.resourceId);
        // The chapter argument is -1 with no listen record, 0 once local reading is finished,
        // otherwise the recorded chapterId. Needs detailInfo to be non-null.
        PictureChapterDialogFragment.newInstance(listenRecord == null ? -1L : listenRecord.isLocalReadFinish() ? 0L : listenRecord.chapterId, listener.fragment.detailInfo.getResourceDetail()).show(listener.fragment.getChildFragmentManager(), "dlg_pic_chapter");
    }

    PictureDetailFragment$3(PictureDetailFragment fragment) {
        // Kept so the click can reach the fragment's resourceId, detailInfo and child fragment
        // manager.
        this.fragment = fragment;
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            // 交由 MediaPlayAspect 环绕执行 handleClick
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, v, joinPoint};
            // handleClick runs only through this closure when MediaPlayAspect proceeds with it.
            ProceedingJoinPoint proceedingJoinPoint = (new PictureDetailFragment$3$AjcClosure1(args)).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The reflective lookup runs once; later clicks reuse the cached annotation.
            if (annotation == null) {
                annotation = PictureDetailFragment$3.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }

            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows checked throwables unchanged without declaring them.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PictureDetailFragment.java", PictureDetailFragment$3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailFragment$3", "android.view.View", "v", "", "void"), 111);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Runs before any onClick so clickJoinPoint is never null when used.
        initJoinPoints();
    }
}
