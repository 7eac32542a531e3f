/*
 * Shows a dialog for changing the account's bound phone number. It displays the stored number and
 * takes the password, the new number and a verification code, which it sends to the user server's
 * bindPhone call. The code timer view's click sends a code to the new number, and the confirm
 * button reaches submitPhoneChange through ConfirmClickListener, which hands the click to
 * MediaPlayAspect. On success it saves the number, posts UpdatePhoneEvent and closes the dialog,
 * while onDestroyView disposes any request still held in requestObserver.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.event.UpdatePhoneEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 修改绑定手机
 *
 */
public class ModifyPhoneDialogFragment extends BaseCloseDialogFragment {
    private FontEditText passwordEdit;
    private FontEditText newPhoneEdit;
    private FontEditText codeEdit;
    /**
     * Set in createContentView and used again in onDestroyView, so onDestroyView relies on the
     * content view having been built first.
     */
    private CountdownTimerTextView codeTimerView;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_modify_phone, contentContainer, false);
        FontTextView oldPhoneView = view.findViewById(R.id.phone_old_tv);
        passwordEdit = view.findViewById(R.id.pwd_et);
        newPhoneEdit = view.findViewById(R.id.phone_new_et);
        codeEdit = view.findViewById(R.id.code_et);
        codeTimerView = view.findViewById(R.id.code_time_tv);

        final BtnPressShapeLayout confirmButton = view.findViewById(R.id.confirm_tv);
        // The confirm button's enabled state follows all three edits together, and the listener
        // only changes its background alpha to show whether it is enabled.
        Utils.bindEditTextsEnabled(confirmButton, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enabled) {
                confirmButton.setBackgroundAlpha(enabled ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
            }
        }, passwordEdit, newPhoneEdit, codeEdit);
        // Submitting goes through ConfirmClickListener, so the click passes the media play
        // aspect before submitPhoneChange runs.
        confirmButton.setOnBtnClickListener(new ConfirmClickListener(this));

        codeTimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        // Shows the number from the locally stored user info, which is the one that onNext later
        // replaces through savePhone.
        oldPhoneView.setText(AccountHelper.loadUserInfo().phone);

        return view;
    }

    /**
     * Reads the new-number field rather than the stored number, because the code must reach the
     * phone being bound; an invalid number returns without starting the timer.
     */
    private void sendVerifyCode() {
        final String phone = newPhoneEdit.getText().toString().trim();
        if(!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }
        codeTimerView.sendCode(3, phone);
    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    /**
     * Holds only the most recent bind request, so that onDestroyView can cancel it before its
     * callbacks touch a view that is gone.
     */
    private DisposableObserver requestObserver;

    /**
     * Checks the inputs in a fixed order (phone, password, code) and stops at the first one that
     * fails, without sending anything.
     */
    final void submitPhoneChange() {
        final String phone = newPhoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();


        if(!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }

        if(!AccountMatcherHelper.isPasswordAcceptable(password, true)) {
            return;
        }

        if(!AccountMatcherHelper.isCodeValid(code)) {
            return;
        }

        // The first subscribeOn puts the bindPhone call on the io scheduler. The later
        // subscribeOn(mainThread) makes doOnSubscribe run on the main thread, so showLoading can
        // touch the UI, and observeOn sends the results back to the main thread.
        requestObserver = ServerFactory.getUserServer().bindPhone(1, phone, password, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getResources().getString(R.string.loading_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading view is dismissed before the error toast, so a failed
                        // request leaves the dialog open for another try.
                        dismissLoading();
                        ToastUtil.showError(e, getString(R.string.error_tips_modify_phone_faild));
                    }

                    @Override
                    public void onNext(DataResult o) {
                        // The number is saved before UpdatePhoneEvent is posted, so subscribers
                        // that reload the account see the new number; dismiss comes last.
                        dismissLoading();
                        AccountHelper.savePhone(phone);
                        EventBus.getDefault().post(new UpdatePhoneEvent());
                        ToastUtil.showText(getString(R.string.error_tips_bind_phone_succeed));
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing stops onNext or onError from running after the view is destroyed.
        super.onDestroyView();
        codeTimerView.onDestory();
        if(requestObserver != null) {
            requestObserver.dispose();
        }
    }

    /**
     * A static nested class holding an explicit fragment reference, so the aspect can take its
     * click join point from onBtnClick here.
     */
    static class ConfirmClickListener implements BtnPressShapeLayout.OnBtnClickListener {
      private static JoinPoint.StaticPart staticPart = null;
      /**
       * Caches the MediaPlayApply annotation for all instances, so the reflective lookup normally
       * happens once; a race only repeats the same lookup.
       */
      private static Annotation annotationCache;
      final ModifyPhoneDialogFragment fragment;

      static {
        // Runs when the class loads, so staticPart is set before any onBtnClick builds a join
        // point from it.
        initJoinPoint();
      }

      ConfirmClickListener(ModifyPhoneDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initJoinPoint() {
        Factory factory = new Factory("ModifyPhoneDialogFragment.java", ConfirmClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBtnClick", "com.evronia.yayagushi.module.account.ui.dialog.ModifyPhoneDialogFragment$ConfirmClickListener", "", "", "", "void"), 67);
      }

      /**
       * The closure calls this as the real body of the click; the join point argument is not used.
       */
      static final void invokeSubmit(ConfirmClickListener listener, JoinPoint joinPoint) {
        listener.fragment.submitPhoneChange();
      }

      // Click handling is routed through the media play aspect, which plays the click sound
      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onBtnClick() {
        // Builds a join point for this call and wraps the submit in AjcClosure1. It then passes
        // both, with the cached annotation, to aroundMediaPlay, so the submit runs only when the
        // aspect proceeds.
        try {
          JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
          MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
          Object[] args = {this, joinPoint};
          ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
          Annotation annotation = annotationCache;
          if (annotation == null) {
            annotation = ConfirmClickListener.class.getDeclaredMethod("onBtnClick").getAnnotation(MediaPlayApply.class);
            annotationCache = annotation;
          }
          aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
          // onBtnClick declares no checked exceptions, so any Throwable from the aspect is
          // rethrown unchanged through sneakyThrow instead of being wrapped.
          throw sneakyThrow(throwable);
        }
      }

      /**
       * The unchecked cast to T lets a checked Throwable escape without a throws clause. It never
       * returns, and the RuntimeException return type only lets callers write "throw
       * sneakyThrow(...)".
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
            // Ignores its args parameter and reads the listener and join point stored in state by
            // the constructor, in the order onBtnClick built them.
            ConfirmClickListener.invokeSubmit((ConfirmClickListener)state[0], (JoinPoint)state[1]);
            return null;
          }
        }
    }
}
