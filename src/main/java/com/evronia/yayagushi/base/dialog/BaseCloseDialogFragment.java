/*
 * Full-screen dialog base that puts a subclass's view inside a shared frame with a close icon. The
 * base onCreateView calls initContentView, which adds the result of createContentView to
 * dialog_content and gives close_iv a CloseClickListener. That listener's click is passed to
 * MediaPlayAspect with a sound annotation, and its body, onClickBody, dismisses the fragment. The
 * window takes the display's full width and height, and outside touches do not cancel it.
 */
package com.evronia.yayagushi.base.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseCloseDialogFragment extends BaseDialogFragment {

    /**
     * Set in initContentView, so it is null until the base onCreateView has run.
     */
    protected RelativeLayout contentContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_dlg_custom_close;
    }

    @Override
    protected int getStyle() {
        // Keeps the base style, R.style.common_dialog.
        return super.getStyle();
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }

    @Override
    protected int getWidth() {
        // Read again on each setWindowSize call (onStart and configuration changes), so the size
        // follows rotation.
        return ScreenUtils.displayMetrics(getContext()).widthPixels;
    }

    @Override
    protected int getHeight() {
        return ScreenUtils.displayMetrics(getContext()).heightPixels;
    }

    @Override
    protected void initContentView(View containerView) {
        contentContainer = containerView.findViewById(R.id.dialog_content);
        // createContentView runs on every view creation, so it must return a new view that has no
        // parent, or addView throws.
        contentContainer.addView(createContentView());
        containerView.findViewById(R.id.close_iv).setOnClickListener(new CloseClickListener(this));
    }

    public abstract View createContentView();

    static class CloseClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and shared by all listeners; describes the
         * execution of onClick.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * Filled on the first click by reflection, then reused.
         */
        private static Annotation onClickAnnotation;
        final BaseCloseDialogFragment fragment;

        static {
            init();
        }

        CloseClickListener(BaseCloseDialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void init() {
            Factory factory = new Factory("BaseCloseDialogFragment.java", CloseClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment$CloseClickListener", "android.view.View", "view", "", "void"), 33);
        }

        static final void onClickBody(CloseClickListener listener, View view, JoinPoint joinPoint) {
            listener.fragment.dismiss();
        }

        // The click runs through MediaPlayAspect, which plays the annotated sound around onClickBody
        @Override
        @MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = {this, v, joinPoint};
                // args order must match the casts in AjcClosure1.run: listener, view, join point.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = CloseClickListener.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                // onClickBody, and so the dismiss, runs only if the aspect proceeds the join
                // point.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any failure, including a checked one from getDeclaredMethod, leaves onClick
                // unchanged in type.
                throw rethrow(throwable);
            }
        }

        /**
         * Erased generic cast lets a checked Throwable escape without a throws clause; the return
         * type only lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
                public AjcClosure1(Object[] args) {
                    super(args);
                }

                public Object run(Object[] args) {
                    // Uses the state array given to the constructor, not the run argument.
                    CloseClickListener.onClickBody((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                    return null;
                }
            }
    }
}
