/*
 * First step of password recovery: the dialog collects a phone and a verification code, lets the
 * countdown view request the code, and checks the pair with checkVerifyCode on confirm. The
 * confirm click passes through ConfirmClickListener, FindPwdConfirmClosure and
 * MediaPlayAspect.playClickSound before submit() runs. A successful check opens the
 * modify-password dialog with the same phone and code and closes this one. Requests live in a
 * CompositeDisposable created in onCreate and disposed in onDestroyView, where the countdown view
 * is also shut down.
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
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FindPwdDialogFragment extends BaseCloseDialogFragment {
    private FontEditText phoneEdit;
    private FontEditText codeEdit;
    private CountdownTimerTextView countdownTimer;
    private CompositeDisposable disposables;

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_find_pwd, contentContainer, false);
        phoneEdit = view.findViewById(R.id.phone_et);
        codeEdit = view.findViewById(R.id.code_et);
        final BtnPressShapeLayout confirmView = view.findViewById(R.id.confirm_tv);
        OnEditTextChangeListener listener = new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enable) {
                // Only the alpha follows the input state: INPUT_ALPHA when enable is true,
                // UN_INPUT_ALPHA otherwise.
                confirmView.setBackgroundAlpha(enable ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
            }
        };
        Utils.bindEditTextsEnabled(confirmView, listener, phoneEdit, codeEdit);

        countdownTimer = view.findViewById(R.id.countdown_tv);
        countdownTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        confirmView.setOnBtnClickListener(new ConfirmClickListener(this));
        return view;
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        // An invalid phone returns silently, so no code is requested.
        if (!AccountMatcherHelper.isPhoneValid(phone)) return;

        countdownTimer.sendCode(2, phone);
    }

    /**
     * Package-private so ConfirmClickListener can call it. Input is trimmed before validation,
     * and any failed check returns without a request.
     */
    final void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        if (!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }
        if (!AccountMatcherHelper.isCodeValid(code)) {
            return;
        }

        // The inner subscribeOn(io) runs checkVerifyCode off the main thread. The outer
        // subscribeOn(mainThread) puts the subscribe, and so showLoading in doOnSubscribe, on the
        // main thread. observeOn(mainThread) delivers the results there as well.
        DisposableObserver observer = ServerFactory.getUserServer().checkVerifyCode(1, phone, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getString(R.string.loading_text_findpwd));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        // If the fragment is detached, getActivity() is null and nothing runs, so
                        // neither the loading view nor this dialog is dismissed.
                        if (getActivity() != null) {
                            // The next dialog is shown before this one closes, and it receives the
                            // trimmed phone and the code that just passed the check.
                            DialogFragmentManager.showModifyPwdDialog(getActivity().getSupportFragmentManager(), 2, phone, code);
                            dismissLoading();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog stays open with its input intact, so the user can
                        // retry.
                        dismissLoading();
                        ToastUtil.showError(e, getString(R.string.error_tips_check_code_faild));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Tracked so that disposal in onDestroyView cancels a pending check before its callbacks
        // reach a destroyed view.
        disposables.add(observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.dispose();
        countdownTimer.onDestory();
    }

    /**
     * Confirm click listener; the click is run through MediaPlayAspect so the click sound plays before submit().
     */
    static class ConfirmClickListener implements BtnPressShapeLayout.OnBtnClickListener {
        /**
         * Describes the execution join point of onBtnClick. It is built once when the class loads
         * and is shared by every listener instance.
         */
        private static JoinPoint.StaticPart staticPart = null;
        /**
         * The MediaPlayApply annotation of onBtnClick, found by reflection on the first click and
         * reused afterwards.
         */
        private static Annotation clickAnnotation;
        final FindPwdDialogFragment fragment;

        static {
            initStaticPart();
        }

        ConfirmClickListener(FindPwdDialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("FindPwdDialogFragment.java", ConfirmClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onBtnClick", "com.evronia.yayagushi.module.account.ui.dialog.FindPwdDialogFragment$ConfirmClickListener",
                            "", "", "", "void"), 75);
        }

        /**
         * Reached from FindPwdConfirmClosure.run when the aspect proceeds; this is where submit()
         * is actually called.
         */
        static final void proceedClick(ConfirmClickListener listener, JoinPoint joinPoint) {
            listener.fragment.submit();
        }

        /**
         * Each click builds a new JoinPoint and stores {this, joinPoint} as closure state. That
         * order must match the state[0] and state[1] casts in FindPwdConfirmClosure.run.
         */
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onBtnClick() {
            try {
                JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                Object[] state = {this, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new FindPwdConfirmClosure(state).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    annotation = ConfirmClickListener.class.getDeclaredMethod("onBtnClick").getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any Throwable, checked or not, is rethrown unchanged, because onBtnClick cannot
                // declare checked exceptions.
                throw sneakyThrow(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
