package com.evronia.yayagushi.module.account.ui.activity;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the operator-agreement span. The telecom flag is fixed when setupProtocolText
 * builds it, so the page opened matches the label shown.
 */
class OneKeyLoginActivity$3 implements View.OnClickListener {

    private static JoinPoint.StaticPart operatorAgreementPart = null;
    private static Annotation operatorAgreementAnnotation;
    final OneKeyLoginActivity activity;
    final boolean telecom;

    static {
        initJoinPoints();
    }

    OneKeyLoginActivity$3(OneKeyLoginActivity host, boolean telecom) {
        this.activity = host;
        this.telecom = telecom;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OneKeyLoginActivity.java", OneKeyLoginActivity$3.class);
        operatorAgreementPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity$3", "android.view.View", "view", "", "void"), 142);
    }

    static final void openOperatorAgreement(OneKeyLoginActivity$3 host, View v, JoinPoint joinPoint) {
        // URL and title come from the same flag. The title reuses the string setupProtocolText
        // used as the span label, so they cannot disagree.
        String string = host.telecom ? "http://m.kidstory.example/third/agreement/telecom" : "http://m.kidstory.example/third/agreement/mobile";
        String desc = host.telecom ? host.activity.getString(R.string.user_agreement_tellcom_one_key_login_desc) : host.activity.getString(R.string.user_agreement_cmcc_one_key_login_desc);

        host.activity.openWebPage(string, desc);
    }

    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        try {
            JoinPoint voice = Factory.makeJP(operatorAgreementPart, this, this, view);
            Object[] args = new Object[]{this, view, voice};
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            ProceedingJoinPoint linkClosureAndJoinPoint = new OneKeyLoginActivity$3$OperatorAgreementClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = operatorAgreementAnnotation;
            if (annotation == null) {
                annotation = OneKeyLoginActivity$3.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                operatorAgreementAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
