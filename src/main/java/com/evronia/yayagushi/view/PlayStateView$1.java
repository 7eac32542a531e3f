package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.utils.ToastUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The click listener routes through MediaPlayAspect. The navigation itself lives in handleClick.
 */
class PlayStateView$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static Annotation ajc$anno$0;
    final PlayStateView this$0;

    static {
        ajc$preClinit();
    }

    PlayStateView$1(PlayStateView this$0) {
        this.this$0 = this$0;
    }

    /**
     * Called from the static initializer, so the join-point metadata is built once per class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PlayStateView.java", PlayStateView$1.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.PlayStateView$1", "android.view.View", "v", "", "void"), 140);
    }

    /**
     * Dispatches on the latest record's resourceType. Type 0 goes to the player. Type 1 goes to
     * the player or, when isInteraction is nonzero, to the interactive book. Type 2 goes to video.
     * A missing record or any other type shows the empty-content toast.
     */
    static final void handleClick(PlayStateView$1 listener, View v, JoinPoint joinPoint) {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getLatestListenRecord();
        if (listenRecord != null) {
            switch (listenRecord.resourceType) {
                case 0:
                    listener.this$0.gotoPlayer(listenRecord);
                    break;
                case 1:
                    if (listenRecord.isInteraction == 0) {
                        //普通声音
                        listener.this$0.gotoPlayer(listenRecord);
                    } else {
                        //有声互动绘本
                        listener.this$0.gotoInteraction(listenRecord);
                    }
                    break;
                case 2:
                    //视频
                    listener.this$0.gotoVideo(v.getContext(), listenRecord);
                    break;
                default:
                    ToastUtil.showText(listener.this$0.getContext().getString(R.string.tips_player_empty_content));
                    break;
            }
        } else {
            ToastUtil.showText(listener.this$0.getContext().getString(R.string.tips_player_empty_content));
        }
    }

    // The aspect plays the click sound, then proceeds to handleClick.
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PlayStateView$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection once and cached in a static field for
            // later clicks.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = PlayStateView$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the handler is rethrown unchanged rather than
            // wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
