/*
 * Binds a phone number to the account from a dialog with phone, code, password and
 * confirm-password fields. Tapping the countdown view asks for a code for a valid phone. The
 * confirm click goes through ConfirmClickListener, which builds an AspectJ join point, wraps it in
 * BindPhoneConfirmClosure and hands it to MediaPlayAspect.playClickSound; submit() runs when that
 * closure is run. submit() validates the input and calls bindPhone, and success saves the phone,
 * posts BindPhoneSuccessEvent on EventBus and dismisses. Requests are held in a
 * CompositeDisposable made in onCreate and disposed in onDestroyView, so onCreate must come before
 * any submit.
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
import com.evronia.yayagushi.event.BindPhoneSuccessEvent;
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
import org.greenrobot.eventbus.EventBus;

public class BindPhoneDialogFragment extends BaseCloseDialogFragment {
    private FontEditText phoneEdit;
    private FontEditText codeEdit;
    private FontEditText passwordEdit;
    private FontEditText confirmPasswordEdit;
    private CountdownTimerTextView countdownTimer;
    /**
     * Holds each bindPhone subscription from submit(). After it is disposed in onDestroyView,
     * RxJava disposes anything added later at once, so a late request delivers no callbacks.
     */
    private CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_bind_phone, contentContainer, false);
        phoneEdit = view.findViewById(R.id.phone_et);
        codeEdit = view.findViewById(R.id.code_et);
        passwordEdit = view.findViewById(R.id.pwd1_et);
        confirmPasswordEdit = view.findViewById(R.id.pwd2_et);
        countdownTimer = view.findViewById(R.id.code_time_tv);
        countdownTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        BtnPressShapeLayout confirmButton = view.findViewById(R.id.confirm_tv);
        // Confirm goes through ConfirmClickListener rather than calling submit() directly, so
        // MediaPlayAspect wraps the click.
        confirmButton.setOnBtnClickListener(new ConfirmClickListener(this));

        OnEditTextChangeListener listener = new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enable) {
                // Only the alpha changes here: INPUT_ALPHA when the listener reports enable as
                // true, UN_INPUT_ALPHA otherwise. The click itself still goes through
                // ConfirmClickListener.
                confirmButton.setBackgroundAlpha(enable ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
            }
        };
        Utils.bindEditTextsEnabled(confirmButton, listener, phoneEdit, codeEdit, passwordEdit, confirmPasswordEdit);
        return view;
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        // An invalid phone returns silently, so no code is requested.
        if (!AccountMatcherHelper.isPhoneValid(phone)) return;

        countdownTimer.sendCode(3, phone);
    }

    /**
     * Package-private and final so the nested ConfirmClickListener can call it. The fields are
     * trimmed and checked in this order: phone, code, then the password pair. The first failing
     * check returns with no request, so a valid phone and code with mismatched passwords sends
     * nothing.
     */
    final void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        final String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }
        if (!AccountMatcherHelper.isCodeValid(code)) {
            return;
        }
        if (!AccountMatcherHelper.isPasswordConfirmed(password, confirmPassword)) {
            return;
        }

        // The inner subscribeOn(io) keeps the bindPhone call off the main thread. The outer
        // subscribeOn(mainThread) makes the subscribe, and so doOnSubscribe, happen on the main
        // thread, where showLoading can touch views.
        DisposableObserver observer = ServerFactory.getUserServer().bindPhone(0, phone, password, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getString(R.string.loading_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        // All success handling is in onNext, so onComplete is left empty. The
                        // loading view closes first; then the trimmed phone is stored and the
                        // event is posted before the dialog is dismissed.
                        dismissLoading();
                        AccountHelper.savePhone(phone);
                        ToastUtil.showText(getString(R.string.error_tips_bind_phone_succeed));
                        EventBus.getDefault().post(new BindPhoneSuccessEvent());
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog stays open with its input intact, so the user can
                        // correct it and press confirm again.
                        dismissLoading();
                        ToastUtil.showError(e, getString(R.string.error_tips_bind_phone_faild));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Tracked so that disposal in onDestroyView cancels a pending request before its callbacks
        // can reach a destroyed view.
        disposables.add(observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countdownTimer.onDestory();
        disposables.dispose();
    }

    /**
     * Confirm click listener; the click is run through MediaPlayAspect so the click sound plays before submit().
     */
    static class ConfirmClickListener implements BtnPressShapeLayout.OnBtnClickListener {
        /**
         * Describes the execution join point of onBtnClick. It is built once by initStaticPart
         * when the class loads and is shared by every listener instance.
         */
        private static JoinPoint.StaticPart staticPart = null;
        /**
         * The MediaPlayApply annotation of onBtnClick, looked up by reflection on the first click
         * and reused afterwards.
         */
        private static Annotation clickAnnotation;
        final BindPhoneDialogFragment fragment;

        static {
            initStaticPart();
        }

        ConfirmClickListener(BindPhoneDialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("BindPhoneDialogFragment.java", ConfirmClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onBtnClick",
                            "com.evronia.yayagushi.module.account.ui.dialog.BindPhoneDialogFragment$ConfirmClickListener", "", "", "", "void"), 69);
        }

        /**
         * Does the click's real work. BindPhoneConfirmClosure.run reaches it when the aspect
         * proceeds, and it calls submit() on the owning dialog.
         */
        static final void proceedClick(ConfirmClickListener listener, JoinPoint joinPoint) {
            listener.fragment.submit();
        }

        /**
         * Each click makes a fresh JoinPoint from the shared staticPart and packs it with this
         * listener as closure state. The order {this, joinPoint} must match the casts of state[0]
         * and state[1] in BindPhoneConfirmClosure.run, or a ClassCastException follows.
         */
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onBtnClick() {
            try {
                JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                Object[] state = {this, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new BindPhoneConfirmClosure(state).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    // getDeclaredMethod with no parameter types matches the no-argument
                    // onBtnClick. Renaming the method would make this throw NoSuchMethodException,
                    // which the catch below rethrows.
                    annotation = ConfirmClickListener.class.getDeclaredMethod("onBtnClick").getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any Throwable, checked ones included, from building the join point or from
                // playClickSound is rethrown unchanged, not wrapped.
                throw sneakyThrow(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
