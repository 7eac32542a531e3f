package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.RecommendEventHelper;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for one ad image. The real work is in handleClick, which the aspect invokes.
 */
class BaseAttachAdView$1 implements View.OnClickListener {
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ BaseAttachAdView adView;
    final /* synthetic */ HomeItemInfo.ContentListInfo info;
    final /* synthetic */ long val$parentCId;

    static {
        // Static description of the onClick join point, built once per class.
        Factory factory = new Factory("BaseAttachAdView.java", BaseAttachAdView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.BaseAttachAdView$1", "android.view.View", "v", "", "void"), 158);
    }

    BaseAttachAdView$1(BaseAttachAdView this$0, long j, HomeItemInfo.ContentListInfo contentListInfo) {
       this.adView = this$0;
       this.val$parentCId = j;
       this.info = contentListInfo;
    }

    // Click handling runs through MediaPlayAspect so the click sound plays around it
    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            // The closure carries the listener, view and join point, so the aspect can run
            // handleClick when it proceeds.
            ProceedingJoinPoint linkClosureAndJoinPoint = new BaseAttachAdView$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is read reflectively once and cached. A concurrent first click just
            // repeats the lookup.
            if (annotation == null) {
                annotation = BaseAttachAdView$1.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(MediaPlayApply.class);
                ajc$anno$0 = annotation;
            }
            aspectOf.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Checked throwables from the aspect reach the caller unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    static final void handleClick(BaseAttachAdView$1 this$1, View v, JoinPoint ajc$this$call) {
        // The click is reported before the animation starts; navigation waits for the animation to
        // end.
        RecommendEventHelper.reportEventAsync(new RecommendEventInfo(this$1.val$parentCId, 1, 0, this$1.info.publishType, this$1.info.publishValue));
        AnimUtils.playClickAnim(v, this$1.adView.getContext(), new BaseAttachAdView$1$1(this$1));
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
