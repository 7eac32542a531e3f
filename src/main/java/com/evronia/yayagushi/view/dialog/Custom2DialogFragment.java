/*
 * Builds and shows a two-button confirm dialog whose title, message, button labels, cancel-button
 * visibility and click callbacks are set through a Builder and copied into the fragment by
 * build(). BaseDialogFragment uses getLayoutResId and getStyle, and initContentView binds the
 * copied values to the views. Each button click builds an AspectJ join point and closure and
 * passes them to MediaPlayAspect.playClickSound. The caller's callback runs only when the
 * closure's run is invoked, so its timing depends on that aspect.
 */
package com.evronia.yayagushi.view.dialog;

import android.view.Gravity;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.view.font.FontRoundTextView;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class Custom2DialogFragment extends BaseDialogFragment {
    /**
     * Package-private so the click listeners can read them. Either may be null, and the dispatch
     * methods then skip the callback.
     */
    OnButtonClickListener mConfirmClickListener;
    OnButtonClickListener mCancelClickListener;
    private String mTitle;
    private String mMessage;
    private String mConfirmText;
    private String mCancelText;
    /**
     * An int field starts at 0, which is View.VISIBLE, so the cancel button shows unless the
     * builder set another visibility.
     */
    private int mCancelVisibility;

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_base_custom_dialog;
    }

    @Override
    protected void initContentView(View view) {
        FontTextView tvTitle = view.findViewById(R.id.tv_title);
        final FontTextView tvTips = view.findViewById(R.id.tv_tips);
        FontTextView tvConfirm = view.findViewById(R.id.tv_sure);
        FontRoundTextView tvCancel = view.findViewById(R.id.tv_cancle);

        tvTitle.setText(mTitle);
        tvTips.setText(mMessage);
        // The check is deferred with post because getLineCount reports lines only after the
        // TextView has been laid out. A one-line message is centred, while longer messages keep
        // the layout's own gravity.
        tvTips.post(new Runnable() {
            @Override
            public void run() {
                if (tvTips.getLineCount() == 1) {
                    tvTips.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        tvConfirm.setText(mConfirmText);
        tvCancel.setText(mCancelText);
        tvCancel.setVisibility(mCancelVisibility);
        // Each listener holds this fragment and reads its callback fields at click time, not when
        // the listener is attached.
        tvConfirm.setOnClickListener(new ConfirmClickListener(this));
        tvCancel.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Receives the dialog itself, so the callback can dismiss it. No click path here dismisses it.
     */
    public interface OnButtonClickListener {
        void onClick(Custom2DialogFragment dialog);
    }

    public static class Builder {

        private String mTitle;

        private String mMessage;

        private String mConfirmText;

        private String mCancelText;

        private int mCancelVisibility;

        private OnButtonClickListener mConfirmClickListener;

        private OnButtonClickListener mCancelClickListener;

        /**
         * The label and the callback are stored together. Passing a null listener leaves the
         * button showing but makes its click run no callback.
         */
        public Builder setConfirmBt(String buttonText, OnButtonClickListener listener) {
            mConfirmText = buttonText;
            mConfirmClickListener = listener;
            return this;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public Builder setMsg(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        public Builder setCancelBt(String buttonText, OnButtonClickListener listener) {
            mCancelText = buttonText;
            mCancelClickListener = listener;
            return this;
        }

        public Builder setCancelVisibility(int visibility) {
            this.mCancelVisibility = visibility;
            return this;
        }

        /**
         * Each call creates a new fragment holding the builder's current values, so one builder
         * can produce several dialogs. Fields that were never set stay null, or 0 for visibility.
         */
        public Custom2DialogFragment build() {
            Custom2DialogFragment dialogFragment = new Custom2DialogFragment();
            dialogFragment.mTitle = mTitle;
            dialogFragment.mMessage = mMessage;
            dialogFragment.mConfirmText = mConfirmText;
            dialogFragment.mCancelText = mCancelText;
            dialogFragment.mCancelVisibility = mCancelVisibility;
            dialogFragment.mConfirmClickListener = mConfirmClickListener;
            dialogFragment.mCancelClickListener = mCancelClickListener;
            return dialogFragment;
        }

    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    static class ConfirmClickListener implements View.OnClickListener {
        /**
         * Created once in the static initializer below and shared by every instance. It describes
         * the execution of onClick(View).
         */
        private static JoinPoint.StaticPart joinPointStaticPart = null;
        /**
         * Starts null and is filled by the first click's reflective lookup, then reused by later
         * clicks of any instance.
         */
        private static Annotation mediaPlayAnnotation;
        final Custom2DialogFragment fragment;

        static {
            initJoinPoints();
        }

        ConfirmClickListener(Custom2DialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoints() {
            Factory factory;
            joinPointStaticPart = (factory = new Factory("Custom2DialogFragment.java", ConfirmClickListener.class))
                    .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.dialog.Custom2DialogFragment$ConfirmClickListener", "android.view.View", "v", "", "void"), 51);
        }

        /**
         * Target of AjcClosure1.run. It forwards the click to the fragment's confirm callback if
         * one was set. The view and join point arguments are unused.
         */
        static final void dispatchConfirm(ConfirmClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.fragment.mConfirmClickListener != null) {
                listener.fragment.mConfirmClickListener.onClick(listener.fragment);
            }
        }

        @Override
        @MediaPlayApply(soundFile = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                // Each click gets a new join point that carries this listener as both the this and
                // target objects, with the clicked view as its argument.
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
                MediaPlayAspect playAspect = MediaPlayAspect.getInstance();
                // The state array order, listener then view then join point, is the order
                // AjcClosure1.run casts back.
                AjcClosure1 closure = new AjcClosure1(new Object[]{this, view, joinPoint});
                ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
                Annotation annotation = mediaPlayAnnotation;
                if (annotation == null) {
                    // Reads the MediaPlayApply annotation from this class's own onClick, which
                    // supplies the sound file name to the aspect. The getDeclaredMethod lookup can
                    // throw a checked NoSuchMethodException, which is caught below.
                    annotation = (ConfirmClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class));
                    mediaPlayAnnotation = annotation;
                }
                // Both the sound and any call to dispatchConfirm happen inside this call. Anything
                // thrown here, including from the caller's callback, reaches the catch.
                playAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Lets checked throwables escape onClick, which cannot declare them, without
                // wrapping them.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * AspectJ calls run when the ProceedingJoinPoint is proceeded. It ignores its args
         * parameter and uses the state array given to the constructor.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The cast order must match the array built in ConfirmClickListener.onClick: listener,
                // view, join point.
                ConfirmClickListener.dispatchConfirm((ConfirmClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                // Returns null because onClick is void.
                return null;
            }
        }
    }

    /**
     * Same structure as ConfirmClickListener, but it reads the cancel callback and keeps its own
     * static join point part and cached annotation.
     */
    static class CancelClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPointStaticPart = null;
        private static Annotation mediaPlayAnnotation;
        final Custom2DialogFragment fragment;

        static {
            initJoinPoints();
        }

        CancelClickListener(Custom2DialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoints() {
            Factory factory;
            joinPointStaticPart = (factory = new Factory("Custom2DialogFragment.java", CancelClickListener.class))
                    .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.dialog.Custom2DialogFragment$CancelClickListener", "android.view.View", "v", "", "void"), 60);
        }

        /**
         * Forwards to the cancel callback when one was set. A click with none set does nothing
         * beyond what the aspect itself does.
         */
        static final void dispatchCancel(CancelClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.fragment.mCancelClickListener != null) {
                listener.fragment.mCancelClickListener.onClick(listener.fragment);
            }
        }

        @Override
        @MediaPlayApply(soundFile = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
                MediaPlayAspect playAspect = MediaPlayAspect.getInstance();
                // Refers to CancelClickListener's own AjcClosure1, whose run calls dispatchCancel
                // and not dispatchConfirm.
                AjcClosure1 closure = new AjcClosure1(new Object[]{this, view, joinPoint});
                ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
                Annotation annotation = mediaPlayAnnotation;
                if (annotation == null) {
                    // The annotation is looked up on CancelClickListener.onClick, so it is the
                    // cancel button's own sound setting.
                    annotation = (CancelClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class));
                    mediaPlayAnnotation = annotation;
                }
                playAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The cast order must match the array built in CancelClickListener.onClick: listener,
                // view, join point.
                CancelClickListener.dispatchCancel((CancelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                // As in the confirm closure, null stands for the void result.
                return null;
            }
        }
    }
}
