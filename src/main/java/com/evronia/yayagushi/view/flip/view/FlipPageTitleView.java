/*
 * Builds a title bar that inflates its own layout, shows a title plus optional chapter and more
 * buttons, and slides up or down. show, hide and switchView set the isShow flag and start a 200 ms
 * translationY animator held in mObjectAnimator so cancelAnimation can stop it, while
 * setShowWithoutAnim changes the flag and visibility with no motion. Each button has a nested
 * listener whose onClick packs its arguments into an AroundClosure and passes it, with the
 * method's MediaPlayApply annotation, to MediaPlayAspect.playClickSound. When that closure runs,
 * it posts a FlipActionEvent of the matching type on the default EventBus.
 */
package com.evronia.yayagushi.view.flip.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class FlipPageTitleView extends FrameLayout {
    private View view;
    private FontTextView titleTv;
    private ImageView chapterBt;
    private ImageView moreIv;
    /**
     * Only show, hide and setShowWithoutAnim change this flag, and switchView trusts it rather
     * than the view's real visibility or position.
     */
    private boolean isShow = false;
    /**
     * Holds the most recently started slide animator so cancelAnimation can reach it; null before
     * any slide and after a cancel.
     */
    private ObjectAnimator mObjectAnimator;

    public FlipPageTitleView(@NonNull Context context) {
        this(context, null);
    }

    public FlipPageTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here with null attributes and -1. initViews must run before
     * setListeners because the listeners are attached to the fields it fills.
     */
    public FlipPageTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        setListeners();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so view is this FrameLayout itself and
        // every visibility change or slide moves the whole bar.
        view = LayoutInflater.from(getContext()).inflate(R.layout.pic_flip_item_title, this, true);
        titleTv = view.findViewById(R.id.title_tv);
        chapterBt = view.findViewById(R.id.chapter_bt);
        moreIv = view.findViewById(R.id.more_iv);
    }

    private void setListeners(){
        view.findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

        chapterBt.setOnClickListener(new ChapterClickListener(this));

        moreIv.setOnClickListener(new MoreClickListener(this));
    }

    public void showMoreBt(boolean isShow){
        moreIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    public void showChapterDir(ResourceDetailSet resource) {
        // A null resource leaves the chapter button as it was; otherwise isHideBtnDir true removes
        // the button with GONE.
        if (resource != null) {
            ResourceDetail resourceDetail = resource.getResourceDetail();
            chapterBt.setVisibility(resourceDetail.isHideBtnDir() ? GONE : VISIBLE);
        }
    }

    public void showChapterBt(boolean visible) {
        chapterBt.setVisibility(visible ? VISIBLE : GONE);
    }

    public void cancelAnimation() {
        // Cancelling leaves the bar at whatever translation it had reached; clearing the field
        // makes a second call a no-op.
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }

    public void show() {
        isShow = true;
        view.setVisibility(View.VISIBLE);
        // Slides from one bar height above into place, e.g. a 120 px bar moves from -120 to 0 over
        // 200 ms; before the first layout the measured height is 0, so nothing visibly moves.
        mObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0).setDuration(200);
        mObjectAnimator.start();
    }

    public void hide() {
        isShow = false;
        // Visibility stays VISIBLE here; the bar is only moved up by its own measured height, the
        // reverse of show.
        mObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight()).setDuration(200);
        mObjectAnimator.start();
    }

    public void switchView() {
        if (isShow) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShowWithoutAnim(boolean visible) {
        isShow = visible;
        // INVISIBLE keeps the bar's space in the parent, unlike the GONE used for the buttons.
        view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    static class BackClickListener implements View.OnClickListener {
        /**
         * Filled once by ajc$preClinit from the static initializer, so it is set before any
         * onClick builds a join point from it.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        /**
         * Caches this listener's MediaPlayApply annotation after the first click so reflection
         * runs only while it is still null.
         */
        private static Annotation ajc$anno$0;
        final FlipPageTitleView titleView;

        BackClickListener(FlipPageTitleView titleView) {
            this.titleView = titleView;
        }

        // Runs postFlipAction through MediaPlayAspect so the click sound is played around it
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // This order must match the indices state[0..2] read in
                // AjcClosure1.run.
                Object[] args = new Object[]{this, v, joinPoint};
                // The returned ProceedingJoinPoint is tied to this closure, so proceeding on it
                // invokes AjcClosure1.run and through it postFlipAction.
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(args)).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    // Reads the annotation from this class's own onClick(View), which carries the
                    // sound file name the aspect receives.
                    annotation = BackClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }

                // The event is posted only if the aspect proceeds on the join point; whether and
                // when that happens is decided inside playClickSound.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Checked throwables such as NoSuchMethodException from the reflective lookup
                // leave onClick unchanged, without being wrapped.
                throw rethrow$(throwable);
            }
        }

        static final void postFlipAction(BackClickListener listener, View v, JoinPoint joinPoint) {
            // Any subscriber for FlipActionEvent on the default bus receives TYPE_BACK; the
            // listener, view and join point arguments are not read here.
            EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_BACK));
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("FlipPageTitleView.java", BackClickListener.class);
            // Describes onClick(View) returning void on this nested class; makeJP in onClick
            // combines it with the live this and view on each click.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageTitleView$BackClickListener", "android.view.View", "v", "", "void"), 63);
        }

        static {
            ajc$preClinit();
        }

        // Rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {

            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Reads the values from the state array given to the constructor rather than from
                // the args parameter, casting each slot back to its type.
                BackClickListener.postFlipAction((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    static class ChapterClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        private static Annotation ajc$anno$0;
        final FlipPageTitleView titleView;

        ChapterClickListener(FlipPageTitleView titleView) {
            this.titleView = titleView;
        }

        // Runs postFlipAction through MediaPlayAspect so the click sound is played around it
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // Same steps as BackClickListener.onClick, using this class's own static part and
                // annotation cache.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // This order must match the indices state[0..2] read in
                // AjcClosure1.run.
                Object[] args = new Object[]{this, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(args)).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    // The class literal must be this listener's own, or the annotation of another
                    // listener's onClick would be cached here.
                    annotation = ChapterClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw rethrow$(throwable);
            }
        }

        static final void postFlipAction(ChapterClickListener listener, View v, JoinPoint joinPoint) {
            // Posts TYPE_CATALOGUE, the only difference from the back listener's action.
            EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_CATALOGUE));
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("FlipPageTitleView.java", ChapterClickListener.class);
            // Filled once when the class loads, before makeJP in onClick can read it.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageTitleView$ChapterClickListener", "android.view.View", "v", "", "void"), 70);
        }

        static {
            ajc$preClinit();
        }

        // Rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {

            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Slot order here must match the args array built in onClick: listener, view, then
                // join point.
                ChapterClickListener.postFlipAction((ChapterClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    static class MoreClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        private static Annotation ajc$anno$0;
        final FlipPageTitleView titleView;

        MoreClickListener(FlipPageTitleView titleView) {
            this.titleView = titleView;
        }

        // Runs postFlipAction through MediaPlayAspect so the click sound is played around it
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // Same flow as the other two listeners; the join point, closure and annotation
                // cache are all specific to this class.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // This order must match the indices state[0..2] read in
                // AjcClosure1.run.
                Object[] args = new Object[]{this, v, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(args)).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    // Looked up against MoreClickListener so the cached annotation belongs to this
                    // onClick.
                    annotation = MoreClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw rethrow$(throwable);
            }
        }

        static final void postFlipAction(MoreClickListener listener, View v, JoinPoint joinPoint) {
            // Posts TYPE_MORE; visibility of the button that triggers it is controlled by
            // showMoreBt.
            EventBus.getDefault().post(new FlipActionEvent(FlipActionEvent.TYPE_MORE));
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("FlipPageTitleView.java", MoreClickListener.class);
            // Runs from the static initializer, so ajc$tjp_0 is ready for the first click.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageTitleView$MoreClickListener", "android.view.View", "v", "", "void"), 77);
        }

        static {
            ajc$preClinit();
        }

        // Rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {

            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Returning null matches the void onClick the closure stands in for.
                MoreClickListener.postFlipAction((MoreClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
