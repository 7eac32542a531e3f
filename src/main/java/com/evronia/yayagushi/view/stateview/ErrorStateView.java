/*
 * A general error or empty UI state. The constructors store an icon, two texts, a retry flag and a
 * listener, and onCreateView inflates one of two layouts, adds extra padding and fills in the
 * views. The retry view gets a RetryClickListener that passes each click to
 * MediaPlayAspect.aroundMediaPlay with its MediaPlayApply annotation and a closure. If the aspect
 * proceeds, the closure calls runClick, which forwards to the stored onClickListener. The padding
 * increments are read only in onCreateView, so setPaddingIncrement must come first. Subclasses use
 * tipsTv, remarkTv and iconIv after super.onCreateView has set them.
 */
package com.evronia.yayagushi.view.stateview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ErrorStateView extends AbstractState {
    /**
     * Added to the layout's own padding in onCreateView; they are zero by default, so the layout's
     * padding is kept unless setPaddingIncrement is called first.
     */
    private int mPaddingLeftIncrement;
    private int mPaddingTopIncrement;
    private int mPaddingRightIncrement;
    private int mPaddingBottomIncrement;
    /**
     * These are null until onCreateView runs; ErrorView overwrites their text right after calling
     * super.onCreateView.
     */
    protected TextView tipsTv;
    protected TextView remarkTv;
    protected ImageView iconIv;
    /**
     * Null or empty texts leave the layout's default text in place, see initView.
     */
    private String tips;
    private String remark;
    private int icon;
    /**
     * Controls only whether the retry view is visible; its click listener is attached either way.
     */
    private boolean showRetryBtn;
    /**
     * When true, the portrait layout is chosen; the five-argument constructor always passes false.
     */
    private boolean isScreenOrientationPortrait;
    /**
     * Package-private so RetryClickListener can read it when retry is clicked.
     */
    View.OnClickListener onClickListener;

    /**
     * Delegates with isScreenOrientationPortrait false, so the uistate_error_view layout is used.
     */
    public ErrorStateView(int icon, String tips, String remark, boolean showRetryBtn, View.OnClickListener onClickListener) {
        this(false, icon, tips, remark, showRetryBtn, onClickListener);
    }

    public ErrorStateView(boolean isScreenOrientationPortrait, int icon, String tips, String remark, boolean showRetryBtn, View.OnClickListener onClickListener) {
        this.isScreenOrientationPortrait = isScreenOrientationPortrait;
        this.icon = icon;
        this.tips = tips;
        this.remark = remark;
        this.showRetryBtn = showRetryBtn;
        this.onClickListener = onClickListener;
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Increments add to what the layout declares; for example, a layout top padding of 20 with
        // a top increment of 8 gives 28.
        View view = inflater.inflate(isScreenOrientationPortrait ? R.layout.uistate_error_view_portrait : R.layout.uistate_error_view, container, false);
        view.setPadding(view.getPaddingLeft() + mPaddingLeftIncrement,
                        view.getPaddingTop() + mPaddingTopIncrement,
                        view.getPaddingRight() + mPaddingRightIncrement,
                        view.getPaddingBottom() + mPaddingBottomIncrement);

        initView(view);
        return view;
    }

    /**
     * Binds the four views by id; a layout that lacks any of these ids makes the calls below throw
     * a NullPointerException.
     */
    private void initView(View view) {
        View retryTxt = view.findViewById(R.id.error_retry_tv);
        tipsTv = view.findViewById(R.id.error_tips_tv);
        remarkTv = view.findViewById(R.id.error_remark_tv);
        iconIv = view.findViewById(R.id.error_iv);
        retryTxt.setVisibility(showRetryBtn ? View.VISIBLE : View.GONE);
        iconIv.setImageResource(icon);
        // TextUtils.isEmpty covers both null and "", so the empty strings that ErrorView passes
        // keep the layout texts until ErrorView sets its own.
        if (!TextUtils.isEmpty(tips)) {
            tipsTv.setText(tips);
        }
        if (!TextUtils.isEmpty(remark)) {
            remarkTv.setText(remark);
        }
        // The listener keeps a reference to this state, not to the listener itself, so
        // onClickListener is read when the click happens.
        retryTxt.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Only stores the values; a view that has already been inflated is not updated.
     */
    public void setPaddingIncrement(int paddingLeftIncrement, int paddingTopIncrement, int paddingRightIncrement, int paddingBottomIncrement) {
        this.mPaddingLeftIncrement = paddingLeftIncrement;
        this.mPaddingTopIncrement = paddingTopIncrement;
        this.mPaddingRightIncrement = paddingRightIncrement;
        this.mPaddingBottomIncrement = paddingBottomIncrement;
    }

    /**
     * Click handler for the retry view: onClick hands control to MediaPlayAspect, and the actual
     * forwarding happens in runClick.
     */
    static class RetryClickListener implements View.OnClickListener {

        /**
         * Built once in the static block and shared by every instance to create each click's
         * JoinPoint.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * Filled by reflection on the first click and reused on later clicks.
         */
        private static Annotation onClickAnnotation;

        final ErrorStateView errorStateView;

        static {
            initStaticPart();
        }

        RetryClickListener(ErrorStateView errorStateView) {
            this.errorStateView = errorStateView;
        }

        /**
         * Describes onClick, with its View parameter named view and its void return, as a
         * method-execution join point for this class.
         */
        private static void initStaticPart() {
            Factory factory = new Factory("ErrorStateView.java", RetryClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.ErrorStateView$RetryClickListener",
                            "android.view.View", "view", "", "void"), 95);
        }

        /**
         * Reached only when the aspect proceeds; it forwards the click to the owning state's
         * onClickListener and does nothing when that is null.
         */
        static final void runClick(RetryClickListener self, View view, JoinPoint joinPoint) {
            if (self.errorStateView.onClickListener != null) {
                self.errorStateView.onClickListener.onClick(view);
            }
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View view) {
            try {
                // A new JoinPoint for each click, with this listener as both this and target and
                // the clicked view as its one argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                // The order matters: ErrorStateViewClickClosure reads index 0 as the listener, 1
                // as the view and 2 as the join point.
                Object[] args = {this, view, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new ErrorStateViewClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = RetryClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                // The aspect receives the annotation and decides whether the call goes on into
                // runClick.
                aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Checked exceptions such as NoSuchMethodException from the reflective lookup
                // reach the caller unchanged.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
