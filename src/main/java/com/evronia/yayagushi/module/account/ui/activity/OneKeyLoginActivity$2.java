package com.evronia.yayagushi.module.account.ui.activity;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.MainCfg;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the user-protocol span. It opens MainCfg.userAgreementUrl, titled with the
 * same string setupProtocolText uses as the span label.
 */
class OneKeyLoginActivity$2 implements View.OnClickListener {

    private static JoinPoint.StaticPart userAgreementPart = null;
    private static Annotation userAgreementAnnotation;

    static {
        initJoinPoints();
    }

    final OneKeyLoginActivity activity;

    OneKeyLoginActivity$2(OneKeyLoginActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OneKeyLoginActivity.java", OneKeyLoginActivity$2.class);
        userAgreementPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity$2", "android.view.View", "view", "", "void"), 135);
    }

    static final void openUserAgreement(OneKeyLoginActivity$2 host, View v, JoinPoint joinPoint) {
        host.activity.openWebPage(MainCfg.userAgreementUrl, host.activity.getString(R.string.user_login_protocol));
    }


    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View v) {
        try {
            // The join point carries the clicked view as its argument, so this closure state has
            // three entries, where the activity's closures have two.
            JoinPoint joinPoint = Factory.makeJP(userAgreementPart, this, this, v);
            Object[] args = new Object[]{this, v, joinPoint};
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            ProceedingJoinPoint linkClosureAndJoinPoint = new OneKeyLoginActivity$2$UserAgreementClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = userAgreementAnnotation;
            // Cached after the first click. The lookup needs the exact onClick(View) signature,
            // and a mismatch throws NoSuchMethodException.
            if (annotation == null) {
                annotation = OneKeyLoginActivity$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                userAgreementAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows checked throwables unchanged, so the click path never wraps them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
