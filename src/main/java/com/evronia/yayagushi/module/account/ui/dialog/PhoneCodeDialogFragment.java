/*
 * Lets the user request a verification code for the stored phone number and submit it.
 * createContentView prefills the phone field and wires two click listeners. A tap on the code
 * timer sends a code when the phone field passes AccountMatcherHelper. A tap on confirm calls
 * submit, which hands the code to the LogoffSuccessListener given to newInstance. Each listener's
 * onClick builds an AspectJ join point and passes it, with the MediaPlayApply annotation, to
 * MediaPlayAspect.aroundMediaPlayApply; the listener's real action runs only when that advice
 * proceeds into the closure.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontRoundEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PhoneCodeDialogFragment extends BaseCloseDialogFragment {

    private FontRoundEditText phoneEditText;
    private FontEditText codeEditText;
    private FontTextView confirmView;

    @Override
    public View createContentView() {
        // Passing contentContainer with attachToRoot false resolves the root's layout params
        // against the container without adding the view here; the view is returned to the caller.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_phone_code, contentContainer, false);
        phoneEditText = view.findViewById(R.id.et_phone);
        codeEditText = view.findViewById(R.id.et_code);
        // codeTimer must be set here before any tap, because SendCodeClickListener reads it
        // straight from the fragment.
        codeTimer = view.findViewById(R.id.tv_code_time);
        confirmView = view.findViewById(R.id.tv_confirm);

        // The stored phone must be non-null: its length() is taken on the next line, and
        // setSelection puts the cursor after the last digit.
        phoneEditText.setText(AccountHelper.loadUserInfo().phone);
        phoneEditText.setSelection(AccountHelper.loadUserInfo().phone.length());

        codeTimer.setOnClickListener(new SendCodeClickListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        Utils.bindEditTextsEnabled(confirmView, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean isEnabled) {

            }
        }, phoneEditText, codeEditText);

        return view;
    }


    /**
     * 确认后的提交
     */
    final void submit() {
        // All three checks must pass, and a missing listener turns confirm into a no-op. Because
        // && short-circuits, isRapidClick is only evaluated once the input is valid and a listener
        // exists.
        if (isInputValid() && successListener != null && !Utils.isRapidClick()) {
            // The raw field text is passed on together with this dialog; nothing here dismisses
            // the dialog.
            successListener.onCodeSubmitted(this, codeEditText.getText().toString());
        }
    }

    /**
     * 用户输入信息校验
     */
    private boolean isInputValid() {
        // The phone is checked only after the code passes, and both must match for submit to
        // proceed.
        return AccountMatcherHelper.isCodeValid(codeEditText.getText().toString())
                && AccountMatcherHelper.isPhoneValid(phoneEditText.getText().toString());
    }

    /**
     * Package-private so SendCodeClickListener can gate sending on the phone field alone, before
     * any code has been typed.
     */
    final boolean isPhoneValid() {
        return AccountMatcherHelper.isPhoneValid(phoneEditText.getText().toString());
    }


    /**
     * 确认成功后的回调
     */
    public interface LogoffSuccessListener {
        void onCodeSubmitted(PhoneCodeDialogFragment dialog, String code);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


    /**
     * The listener lives in a field, not in the arguments Bundle. A fragment recreated through the
     * no-argument constructor therefore has a null successListener, and submit does nothing.
     */
    public static PhoneCodeDialogFragment newInstance(LogoffSuccessListener successListener) {
        PhoneCodeDialogFragment dialog = new PhoneCodeDialogFragment();
        dialog.successListener = successListener;
        return dialog;
    }

    /**
     * Package-private because the nested send-code listener reaches it through its fragment
     * reference.
     */
    CountdownTimerTextView codeTimer;
    private LogoffSuccessListener successListener;

    /**
     * The fragment is held explicitly because the class is static. The real click work sits in
     * sendCodeIfPhoneValid, reached only through the aspect's proceed.
     */
    static class SendCodeClickListener implements View.OnClickListener {
      private static JoinPoint.StaticPart onClickStaticPart = null;
      private static Annotation onClickAnnotation;
      final PhoneCodeDialogFragment fragment;

      static {
        // The static join-point part is built once at class initialization and shared by every
        // click on every instance.
        initStaticParts();
      }

      SendCodeClickListener(PhoneCodeDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("PhoneCodeDialogFragment.java", SendCodeClickListener.class))
            .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                    "com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment$SendCodeClickListener",
                    "android.view.View", "v", "", "void"), 72);
      }

      /**
       * An invalid phone field makes the tap do nothing; the number sent is reloaded from
       * AccountHelper.
       */
      static final void sendCodeIfPhoneValid(SendCodeClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.fragment.isPhoneValid()) {
          listener.fragment.codeTimer.sendCode(6, AccountHelper.loadUserInfo().phone);
        }
      }

      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onClick(View view) {
        try {
          // This listener serves as both this and target of the join point, with the clicked view
          // as its only argument.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
          Object[] args = {this, view, joinPoint};
          // The closure state holds listener, view and join point. When the aspect proceeds,
          // AjcClosure1.run unpacks that state and calls sendCodeIfPhoneValid.
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args)
              .linkClosureAndJoinPoint(69648);
          // 缓存 onClick 上的 MediaPlayApply 注解
          Annotation annotation = onClickAnnotation;
          // The reflective lookup happens on the first click only; later clicks reuse the static
          // cache.
          if (annotation == null) {
            annotation = SendCodeClickListener.class.getDeclaredMethod("onClick", View.class)
                .getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }
          // 交由 MediaPlayAspect 环绕执行点击逻辑
          aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // Any Throwable, including a checked NoSuchMethodException from getDeclaredMethod,
          // propagates unchanged instead of being wrapped.
          throw sneakyThrow(throwable);
        }
      }

      /**
       * T is erased, so the cast does nothing at runtime and a checked exception can leave a
       * method that does not declare it; the return type only lets callers write throw.
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            // Reads the state array filled by the constructor, not the run parameter.
            SendCodeClickListener.sendCodeIfPhoneValid((SendCodeClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }

    static class ConfirmClickListener implements View.OnClickListener {
      private static JoinPoint.StaticPart onClickStaticPart = null;
      private static Annotation onClickAnnotation;
      final PhoneCodeDialogFragment fragment;

      static {
        initStaticParts();
      }

      ConfirmClickListener(PhoneCodeDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("PhoneCodeDialogFragment.java", ConfirmClickListener.class))
            .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                    "com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment$ConfirmClickListener",
                    "android.view.View", "v", "", "void"), 81);
      }

      /**
       * All validation and the rapid-click guard live in submit, so this only forwards the tap.
       */
      static final void onConfirmClick(ConfirmClickListener listener, View view, JoinPoint joinPoint) {
        listener.fragment.submit();
      }

      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onClick(View view) {
        try {
          // Same join-point setup as SendCodeClickListener, but the closure ends in
          // onConfirmClick.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
          Object[] args = {this, view, joinPoint};
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args)
              .linkClosureAndJoinPoint(69648);
          // 缓存 onClick 上的 MediaPlayApply 注解
          Annotation annotation = onClickAnnotation;
          if (annotation == null) {
            annotation = ConfirmClickListener.class.getDeclaredMethod("onClick", View.class)
                .getAnnotation(MediaPlayApply.class);
            onClickAnnotation = annotation;
          }
          // 交由 MediaPlayAspect 环绕执行点击逻辑
          aspect.aroundMediaPlayApply(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // Rethrows unchanged, including checked exceptions from the reflective annotation
          // lookup.
          throw sneakyThrow(throwable);
        }
      }

      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            // Unpacks the state captured at click time and forwards to onConfirmClick.
            ConfirmClickListener.onConfirmClick((ConfirmClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
            return null;
          }
        }
    }
}
