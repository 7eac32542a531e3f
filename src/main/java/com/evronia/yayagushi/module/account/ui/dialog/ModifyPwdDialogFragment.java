/*
 * Shows a dialog that sets a new password in one of two modes, changing it (type 1, with a code
 * sent to the stored phone) or recovering it (type 2, with the code passed to newInstance).
 * newInstance writes type, phone and verifyCode into the arguments and onCreate reads them back,
 * so a recreated fragment keeps them. createContentView picks the title, hints, visible rows and
 * the fields that enable the confirm button by type. The confirm button goes through
 * ConfirmClickListener and MediaPlayAspect to submitPwdChange, which checks the passwords and
 * calls modifyPassword, and pending requests sit in a CompositeDisposable that onDestroyView
 * disposes.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 修改或找回密码
 *
 */
public class ModifyPwdDialogFragment extends BaseCloseDialogFragment {

    /**
     * Set in createContentView and used in onDestroyView, so the view must be built before it is
     * destroyed.
     */
    private CountdownTimerTextView codeTimerView;
    private FontEditText passwordEdit;
    private FontEditText confirmPasswordEdit;
    private FontEditText codeEdit;

    //类型（1 修改密码，2 找回密码）
    private int type;

    //手机号
    private String phone;

    //验证码
    private String verifyCode;

    /**
     * SOURCE retention means this annotation only marks the type parameter in source and is gone
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * @param type        1 修改密码，2 找回密码
     * @param phone       手机号
     * @param verifyCode  验证码
     */
    public static ModifyPwdDialogFragment newInstance(@Type int type, String phone, String verifyCode) {
        // The fields are set on the instance and kept in the arguments. type, phone and verifyCode
        // must be given here, because createContentView and submitPwdChange read them.
        ModifyPwdDialogFragment dialogFragment = new ModifyPwdDialogFragment();
        dialogFragment.type = type;
        dialogFragment.phone = phone;
        dialogFragment.verifyCode = verifyCode;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("phone", phone);
        args.putString("verifyCode", verifyCode);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_modify_pwd, contentContainer, false);
        FontTextView titleView = view.findViewById(R.id.title_tv);
        FontTextView phoneView = view.findViewById(R.id.phone_tv);
        FontTextView pwdRemindView = view.findViewById(R.id.pwd_remind_tv);
        View codeLayout = view.findViewById(R.id.code_layout);
        final BtnPressShapeLayout confirmButton = view.findViewById(R.id.confirm_tv);
        passwordEdit = view.findViewById(R.id.pwd1_et);
        confirmPasswordEdit = view.findViewById(R.id.pwd2_et);
        codeEdit = view.findViewById(R.id.code_et);
        codeTimerView = view.findViewById(R.id.code_time_tv);

        codeTimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        confirmButton.setOnBtnClickListener(new ConfirmClickListener(this));

        // Only 2 selects the recovery layout, and every other value takes the change-password
        // layout in the else branch.
        if (type == 2) {
            titleView.setText(R.string.account_find_pwd_title);
            phoneView.setVisibility(View.GONE);
            // The code row is hidden because recovery uses the verifyCode passed to newInstance
            // instead of a typed code.
            codeLayout.setVisibility(View.GONE);
            pwdRemindView.setVisibility(View.VISIBLE);
            passwordEdit.setHint(R.string.account_modity_new_pwd_hint_1);
            confirmPasswordEdit.setHint(R.string.account_modity_new_pwd_hint_2);
            // With the code row hidden, only the two password fields decide whether the confirm
            // button is enabled.
            Utils.bindEditTextsEnabled(confirmButton, new OnEditTextChangeListener() {
                @Override
                public void onEditTextChange(boolean enabled) {
                    confirmButton.setBackgroundAlpha(enabled ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
                }
            }, passwordEdit, confirmPasswordEdit);
        } else {
            titleView.setText(R.string.account_modity_pwd_title);
            phoneView.setVisibility(View.VISIBLE);
            pwdRemindView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            phoneView.setText(phone);
            passwordEdit.setHint(R.string.account_bind_phone_pwd_hint);
            confirmPasswordEdit.setHint(R.string.account_bind_phone_pwd_confirm_hint);
            // In change mode the typed code is required too, so all three fields must be filled
            // before the confirm button is enabled.
            Utils.bindEditTextsEnabled(confirmButton, new OnEditTextChangeListener() {
                @Override
                public void onEditTextChange(boolean enabled) {
                    confirmButton.setBackgroundAlpha(enabled ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
                }
            }, codeEdit, passwordEdit, confirmPasswordEdit);
        }

        return view;
    }

    /**
     * Sends to the phone passed to newInstance without checking it, unlike the phone dialog, which
     * validates the number first.
     */
    private void sendVerifyCode() {
        codeTimerView.sendCode(4, phone);
    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    /**
     * Created in onCreate, so it exists before any request can be added in submitPwdChange.
     */
    private CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the fields before super.onCreate, so a fragment recreated by the system keeps
        // its type, phone and code even though newInstance's direct assignments are lost.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            phone = args.getString("phone");
            verifyCode = args.getString("verifyCode");
        }
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the composite cancels every request added by submitPwdChange, so its callbacks
        // cannot reach a destroyed view.
        disposables.dispose();
        codeTimerView.onDestory();
    }

    final void submitPwdChange() {
        // The server's numbering is the reverse of the dialog's: type 2 (recover) sends 1, and
        // type 1 or any other value sends 2.
        int changePwdType = type == 2 ? 1 : 2;

        // Only change mode takes the code from the input and overwrites verifyCode, while recovery
        // keeps the value from the arguments.
        if (type == 1)
            this.verifyCode = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        // Nothing is sent unless isPasswordConfirmed accepts the password pair.
        if (!AccountMatcherHelper.isPasswordConfirmed(password, confirmPassword)) {
            return;
        }

        // The io subscribeOn runs modifyPassword off the main thread. The later
        // subscribeOn(mainThread) makes doOnSubscribe's showLoading run on the main thread, and
        // observeOn brings the results back there.
        DisposableObserver observer = ServerFactory.getUserServer().modifyPassword(this.phone, password, verifyCode, changePwdType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getContext().getString(R.string.loading_text));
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
                        // The loading view is dismissed first and the dialog stays open, so the
                        // user can change the input and retry.
                        dismissLoading();
                        ToastUtil.showError(e, getString(R.string.error_tips_findpwd_faild));
                    }

                    @Override
                    public void onNext(DataResult o) {
                        // Here the dialog closes before the success toast, which is the reverse of
                        // the phone dialog's order.
                        dismissLoading();
                        dismiss();
                        ToastUtil.showText(getString(R.string.error_tips_findpwd_succeed));
                    }
                });
        // Each submit adds its observer, so repeated taps keep every request cancellable rather
        // than only the last one.
        disposables.add(observer);
    }

    /**
     * Gives the confirm click a named onBtnClick that the aspect can wrap, keeping the fragment
     * reference so the closure can reach submitPwdChange.
     */
    static class ConfirmClickListener implements BtnPressShapeLayout.OnBtnClickListener {
      private static JoinPoint.StaticPart staticPart = null;
      /**
       * Shared by all instances, so the reflective annotation lookup in onBtnClick is normally
       * done only on the first click.
       */
      private static Annotation annotationCache;
      final ModifyPwdDialogFragment fragment;

      static {
        // Runs at class load, so the static join point part exists before the first click uses it.
        initJoinPoint();
      }

      ConfirmClickListener(ModifyPwdDialogFragment fragment) {
        this.fragment = fragment;
      }

      private static void initJoinPoint() {
        Factory factory = new Factory("ModifyPwdDialogFragment.java", ConfirmClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBtnClick", "com.evronia.yayagushi.module.account.ui.dialog.ModifyPwdDialogFragment$ConfirmClickListener", "", "", "", "void"), 114);
      }

      /**
       * The closure calls this as the click's real work, and the join point argument is not used.
       */
      static final void invokeSubmit(ConfirmClickListener listener, JoinPoint joinPoint) {
        listener.fragment.submitPwdChange();
      }

      // Click handling is routed through the media play aspect, which plays the click sound
      @Override
      @MediaPlayApply(value = "btn_default_click_voice.mp3")
      public void onBtnClick() {
        // Packs this listener and a fresh join point into AjcClosure1 and hands it, with the
        // MediaPlayApply annotation, to aroundMediaPlay. submitPwdChange runs only if the aspect
        // proceeds with the closure.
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
          // Lets a checked Throwable from the aspect pass out of onBtnClick unchanged, since the
          // method declares no exceptions.
          throw sneakyThrow(throwable);
        }
      }

      /**
       * Throws its argument through an unchecked cast to T and never returns, and the
       * RuntimeException return type exists only so the caller can write a throw statement.
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }

        /**
         * run works from the state array given to the constructor, with the listener at index 0
         * and the join point at 1, and ignores its own args parameter.
         */
        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          @Override
          public Object run(Object[] args) {
            ConfirmClickListener.invokeSubmit((ConfirmClickListener)state[0], (JoinPoint)state[1]);
            return null;
          }
        }
    }
}
