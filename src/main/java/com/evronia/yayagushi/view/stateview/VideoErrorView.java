/*
 * A video playback error state with a title, an error code and two clickable views. onCreateView
 * inflates the layout, keeps the title and code views for setTitle and setErrorCode, and attaches
 * a HelpClickListener and a RefreshClickListener. Each listener passes its click to
 * MediaPlayAspect.aroundMediaPlay with its MediaPlayApply annotation and a closure that holds the
 * listener, the view and a JoinPoint. If the aspect proceeds, the closure calls that listener's
 * runClick. Help calls QYManager.openConsult, while refresh forwards to the listener given to the
 * constructor. setTitle and setErrorCode only work after onCreateView.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VideoErrorView extends AbstractState {

    private FontTextView mTvTitle;
    private FontTextView mTvErrorCode;

    /**
     * Package-private so RefreshClickListener can read it on click.
     */
    View.OnClickListener mOnClickListener;

    public VideoErrorView(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Each click handler keeps a reference back to this state; if any of these ids is missing from
     * the layout, the calls here throw.
     */
    private void initView(View view) {
        mTvTitle = (FontTextView) view.findViewById(R.id.tv_error_title);
        mTvErrorCode = (FontTextView) view.findViewById(R.id.tv_error_code);
        view.findViewById(R.id.tv_help).setOnClickListener(new HelpClickListener(this));
        view.findViewById(R.id.tv_refresh_try).setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_error_view, container, false);
        initView(view);
        return view;
    }

    /**
     * Passes errorCode as the format argument of the video_error_code string resource, so 404 is
     * filled into its placeholder; this must follow onCreateView.
     */
    public void setErrorCode(int errorCode) {
        mTvErrorCode.setText(MainApplication.getContext().getResources().getString(R.string.video_error_code, errorCode));
        mTvErrorCode.invalidate();
    }

    /**
     * Like setErrorCode, this needs onCreateView to have set mTvTitle first.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.invalidate();
    }

    /**
     * Click handler for the help view; its action lives in runClick and is reached only through
     * the aspect.
     */
    static class HelpClickListener implements View.OnClickListener {

        /**
         * Built once in the static block and shared by every instance.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * Filled by reflection on the first click and reused afterwards.
         */
        private static Annotation onClickAnnotation;

        final VideoErrorView videoErrorView;

        static {
            initStaticPart();
        }

        HelpClickListener(VideoErrorView videoErrorView) {
            this.videoErrorView = videoErrorView;
        }

        /**
         * Describes onClick, with a View parameter named v and a void return, as a
         * method-execution join point.
         */
        private static void initStaticPart() {
            Factory factory = new Factory("VideoErrorView.java", HelpClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.VideoErrorView$HelpClickListener",
                            "android.view.View", "v", "", "void"), 43);
        }

        /**
         * Calls QYManager.openConsult with the application context rather than the clicked view's
         * context.
         */
        static final void runClick(HelpClickListener self, View view, JoinPoint joinPoint) {
            QYManager.openConsult(MainApplication.getContext());
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View v) {
            try {
                // A new JoinPoint for each click, with this listener as both this and target and v
                // as its argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                // Index order must match VideoErrorViewHelpClickClosure: listener, view, then join
                // point.
                Object[] args = {this, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new VideoErrorViewHelpClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = HelpClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                // The aspect receives the annotation and decides whether to proceed into runClick.
                aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Checked exceptions from the reflective lookup leave onClick unchanged.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Click handler for the refresh view; it follows the same flow as HelpClickListener, but its
     * runClick forwards to the state's listener.
     */
    static class RefreshClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart onClickStaticPart = null;
        /**
         * Cached after the first click's reflective lookup.
         */
        private static Annotation onClickAnnotation;

        final VideoErrorView videoErrorView;

        static {
            initStaticPart();
        }

        RefreshClickListener(VideoErrorView videoErrorView) {
            this.videoErrorView = videoErrorView;
        }

        private static void initStaticPart() {
            Factory factory = new Factory("VideoErrorView.java", RefreshClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.stateview.VideoErrorView$RefreshClickListener",
                            "android.view.View", "v", "", "void"), 50);
        }

        /**
         * Does nothing when the owning state was built with a null listener.
         */
        static final void runClick(RefreshClickListener self, View view, JoinPoint joinPoint) {
            if (self.videoErrorView.mOnClickListener != null) {
                self.videoErrorView.mOnClickListener.onClick(view);
            }
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
                // Must match VideoErrorViewRefreshClickClosure's index order: listener, view, then
                // join point.
                Object[] args = {this, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = new VideoErrorViewRefreshClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                // The lookup runs only while the cache is empty; later clicks reuse the stored
                // annotation.
                if (annotation == null) {
                    annotation = RefreshClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }
                aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Checked exceptions such as NoSuchMethodException reach the caller as they are.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable unchanged without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
