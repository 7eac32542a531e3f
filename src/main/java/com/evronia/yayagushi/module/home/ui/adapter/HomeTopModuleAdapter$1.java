package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.pt.JumpManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HomeTopModuleAdapter$1 implements View.OnClickListener {
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final HomeTopModuleAdapter this$0;
    final int val$resourceType;
    final long val$resourceId;

    static {
        // The join point static part must exist before any click builds a join point from it.
        ajc$preClinit();
    }

    HomeTopModuleAdapter$1(HomeTopModuleAdapter adapter, int resourceType, long resourceId) {
        this.this$0 = adapter;
        this.val$resourceType = resourceType;
        this.val$resourceId = resourceId;
    }

    /**
     * Type 2 resumes from the saved listen record if there is one. Every other type opens the
     * detail page.
     */
    static final void handleClick(HomeTopModuleAdapter$1 listener, View view, JoinPoint joinPoint) {
        if (listener.val$resourceType != 2) {
            JumpManager.openResourceDetail(view.getContext(), listener.val$resourceId);
            return;
        }
        ListenRecord listenRecordForAlbum = ListenRecordDatabaseHelper.getListenRecord(listener.val$resourceId);
        if (listenRecordForAlbum != null) {
            long chapterPosition = listenRecordForAlbum.chapterPosition;
            int chapterSection = listenRecordForAlbum.chapterSection;
            // The stored chapter position is multiplied by 1000 before it is passed on. For
            // example, 90 becomes 90000.
            JumpManager.playVideo(view.getContext(), listener.val$resourceId, true, chapterPosition * 1000, chapterSection);
            return;
        }
        // Type 2 with no listen record opens the detail page through the quiet variant.
        JumpManager.openResourceDetailQuiet(view.getContext(), listener.val$resourceId, false);
    }

    // Runs handleClick through MediaPlayAspect, which plays the annotated click sound.
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HomeTopModuleAdapter$1$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection once and then cached in a static field.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = HomeTopModuleAdapter$1.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeTopModuleAdapter.java", HomeTopModuleAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.home.ui.adapter.HomeTopModuleAdapter$1", "android.view.View", "v", "", "void"), 65);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so this throws the original object. The RuntimeException return
        // type only lets callers write "throw".
        throw (T) thrown;
    }
}
