/*
 * A confirmation dialog whose text and confirm action depend on an int type set through
 * newInstance. With type 0, confirming calls unbindWx, which asks the user server to change the
 * third-party binding and, on success, shows a toast, posts UnBindWxEvent and dismisses. With any
 * other type, confirming opens the bind-phone dialog as a child, and this dialog dismisses itself
 * when a BindPhoneSuccessEvent arrives. Both buttons send their clicks through
 * MediaPlayAspect.playClickSound, which receives a ProceedingJoinPoint whose closure runs the real
 * click body.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.event.BindPhoneSuccessEvent;
import com.evronia.yayagushi.event.UnBindWxEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 解绑第三方
 */
public class UnBindThirdDialogFragment extends BaseDialogFragment {
    /**
     * Read by initContentView and ConfirmClickListener.onClickBody to pick texts and the action.
     * The field is set directly, but a fragment rebuilt by the framework has only its arguments,
     * so the value is also stored there.
     */
    int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_dlg_bind_third;
    }

    /**
     * Stores type in both the field and the arguments, so the dialog shows the same mode after the
     * fragment is re-created.
     */
    public static UnBindThirdDialogFragment newInstance(int type) {
        UnBindThirdDialogFragment fragment = new UnBindThirdDialogFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initContentView(View root) {
        if (getArguments() != null) {
            // The current field value is the default, so if the arguments lack the key the value
            // set by newInstance is kept.
            type = getArguments().getInt("type", type);
        }
        FontTextView contentTV = root.findViewById(R.id.content_tv);
        FontTextView unBindTV = root.findViewById(R.id.unbind_tv);
        // Only type 0 selects the _1 remind and button strings; any other value, such as 1,
        // selects the _2 strings.
        contentTV.setText(getString(type == 0 ? R.string.account_unbind_third_remind_1 : R.string.account_unbind_third_remind_2));
        unBindTV.setText(getString(type == 0 ? R.string.account_unbind_third_bt_1 : R.string.account_unbind_third_bt_2));
        root.findViewById(R.id.cancel_tv).setOnClickListener(new CancelClickListener(this));
        unBindTV.setOnClickListener(new ConfirmClickListener(this));
    }


    /**
     * Delivered on the main thread because it dismisses a dialog, and received only while the
     * fragment is registered, since useEventBus returns true. Dismissing is skipped once the host
     * activity is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneSuccessEvent event) {
        if (!Utils.isActivityDestroyed(getActivity())) {
            dismiss();
        }
    }

    /**
     * Called only from ConfirmClickListener.onClickBody when type is 0. Results are observed on
     * the main thread because every callback shows a toast or dismisses the dialog.
     */
    final void unbindWx() {
        ServerFactory.getUserServer()
                .bindThirdAccount(1, 3, "", "")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog stays open, so the user can confirm again or
                        // cancel.
                        ToastUtil.showErrorWithIcon(e, getString(R.string.account_unbind_wx_failed), R.drawable.icon_failure_popup);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        ToastUtil.showTextWithIcon(getString(R.string.account_unbind_wx_succeed), R.drawable.icon_successful_popup);
                        // The event is posted before dismiss, so subscribers learn of the unbind
                        // even though this dialog then closes.
                        EventBus.getDefault().post(new UnBindWxEvent());
                        dismiss();
                    }


                });
    }


    /**
     * Outside touches do not close the dialog. It closes only through the cancel button, a
     * successful unbind or a BindPhoneSuccessEvent.
     */
    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }

    /**
     * Closes the dialog on click, with the click sound applied through MediaPlayAspect. Keeps a
     * reference to the fragment because the static onClickBody needs it.
     */
    static class CancelClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and shared by every instance. The annotation is
         * looked up on the first click and then kept in onClickAnnotation.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        private static Annotation onClickAnnotation;

        final UnBindThirdDialogFragment dialogFragment;

        static {
            initStaticPart();
        }

        CancelClickListener(UnBindThirdDialogFragment dialogFragment) {
            this.dialogFragment = dialogFragment;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("UnBindThirdDialogFragment.java", CancelClickListener.class);
            // Describes onClick(View) as the join point that MediaPlayAspect sees for this
            // listener.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.dialog.UnBindThirdDialogFragment$CancelClickListener", "android.view.View", "v", "", "void"), 59);
        }

        /**
         * This is the actual click action. It is reached through
         * AjcClosure1 when the advice proceeds.
         */
        static final void onClickBody(CancelClickListener listener, View v, JoinPoint joinPoint) {
            listener.dialogFragment.dismiss();
        }

        @Override
        @MediaPlayApply(value = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                Annotation annotation;
                // The join point takes this listener as both this and target, and the clicked view
                // as its only argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                MediaPlayAspect instance = MediaPlayAspect.getInstance();
                // onClickBody is reached only through this closure, so the dialog is dismissed
                // only if playClickSound proceeds.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation cachedAnnotation = onClickAnnotation;
                // The reflective lookup runs only while the cache is empty. Two first clicks at
                // once would just repeat the lookup and store the same annotation.
                if (cachedAnnotation == null) {
                    Annotation methodAnnotation = CancelClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = methodAnnotation;
                    annotation = methodAnnotation;
                } else {
                    annotation = cachedAnnotation;
                }
                instance.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any throwable, including checked ones from getDeclaredMethod or the advice,
                // leaves onClick unchanged and undeclared.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Runs the cancel click body when the MediaPlayApply advice proceeds.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The indices follow the array built in CancelClickListener.onClick: the listener,
                // the clicked view, then the join point.
                CancelClickListener.onClickBody((CancelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                // Returns null because onClick returns void.
                return null;
            }
        }
    }

    /**
     * The confirm button listener, built like CancelClickListener, whose body depends on the
     * fragment's type.
     */
    static class ConfirmClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickStaticPart = null;
        private static Annotation onClickAnnotation;

        final UnBindThirdDialogFragment dialogFragment;

        static {
            initStaticPart();
        }

        ConfirmClickListener(UnBindThirdDialogFragment dialogFragment) {
            this.dialogFragment = dialogFragment;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("UnBindThirdDialogFragment.java", ConfirmClickListener.class);
            // Describes onClick(View) as the join point that MediaPlayAspect sees for this
            // listener.
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.dialog.UnBindThirdDialogFragment$ConfirmClickListener", "android.view.View", "v", "", "void"), 66);
        }

        static final void onClickBody(ConfirmClickListener listener, View v, JoinPoint joinPoint) {
            // Type 0 starts the unbind request. Any other type shows the bind-phone dialog in the
            // child fragment manager and leaves this dialog open until BindPhoneSuccessEvent
            // dismisses it.
            if (listener.dialogFragment.type == 0) {
                listener.dialogFragment.unbindWx();
            } else {
                DialogFragmentManager.showBindPhoneDialog(listener.dialogFragment.getChildFragmentManager());
            }
        }

        @Override
        @MediaPlayApply(value = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                Annotation annotation;
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                MediaPlayAspect instance = MediaPlayAspect.getInstance();
                // onClickBody runs only if playClickSound proceeds this closure, so the unbind or
                // bind-phone step depends on the advice.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation cachedAnnotation = onClickAnnotation;
                if (cachedAnnotation == null) {
                    // Read once and cached in the static field for later clicks.
                    Annotation methodAnnotation = ConfirmClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = methodAnnotation;
                    annotation = methodAnnotation;
                } else {
                    annotation = cachedAnnotation;
                }
                instance.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Rethrows any failure from building the join point, the lookup or the advice
                // without wrapping it.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Runs the unbind click body when the MediaPlayApply advice proceeds.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The indices follow the array built in ConfirmClickListener.onClick: the listener,
                // the clicked view, then the join point.
                ConfirmClickListener.onClickBody((ConfirmClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                // Returns null because onClick returns void.
                return null;
            }
        }
    }
}
