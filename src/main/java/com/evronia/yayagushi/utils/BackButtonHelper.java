/*
 * Overlays a back-to-top button on the bottom-right corner of a view and, when a RecyclerView is
 * given, shows or hides it from the list's scroll progress. Build picks or creates a FrameLayout
 * container around the anchor view, and the constructor adds the button to it. With a show
 * position set, the button appears once the last visible item reaches it. Otherwise the button
 * appears after a set number of scroll events that move past the furthest point recorded so far. A
 * click is routed through MediaPlayAspect.playClickSound with a closure whose run calls
 * performBackClick.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BackButtonHelper {

    private Context context;
    private FrameLayout container;
    private RecyclerView recyclerView;
    /**
     * Read lazily from scroll callbacks, because the list may not be measured yet when the helper
     * is built. Zero means not yet known, and visibility updates are skipped until it is known.
     */
    private int recyclerWidth = 0;
    private ImageView backView;
    private int iconRes;
    private boolean visible;
    /**
     * Furthest last-visible position recorded by checkScrollThreshold. Starting at -1 makes the
     * first check count as progress.
     */
    private int lastVisiblePosition = -1;
    /**
     * Distance from the list's right edge to the recorded item's left edge, that is, how far into
     * view the item has come.
     */
    private float lastVisibleOffset = 0;
    private int hiddenScrollCount = 0;

    private final int maxHiddenScrollCount;
    private final boolean checkOffset;
    private final int showPosition;

    private View.OnClickListener clickListener;

    private BackButtonHelper(Build builder) {
        context = builder.container.getContext();
        container = builder.container;
        recyclerView = builder.recyclerView;
        iconRes = builder.iconRes;
        maxHiddenScrollCount = builder.maxHiddenScrollCount;
        checkOffset = builder.checkOffset;
        // A negative value selects the scroll-count rule in onScrolled. The builder default of -1
        // does so.
        showPosition = builder.threshold;
        setupView();
        // setupView may already have hidden the button, so the flag is re-read from the view.
        visible = backView.getVisibility() == View.VISIBLE;
    }

    public static class Build {
        private FrameLayout container = null;
        private RecyclerView recyclerView = null;
        private int iconRes = R.drawable.btn_back_to_page;
        private int maxHiddenScrollCount = 3;
        private boolean checkOffset = true;
        private int threshold = -1;

        public Build() {
        }

        private FrameLayout wrapInFrameLayout(View view) {
            // The frame takes over the view's layout params so it fills the view's old place,
            // using match-parent when the view has none.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            FrameLayout frameLayout = new FrameLayout(view.getContext());
            frameLayout.setLayoutParams(params);

            ViewParent viewParent = view.getParent();
            // The frame is placed at the view's former index in its parent. A view without a
            // parent is not moved, and the frame comes back empty and unattached.
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                int index = parent.indexOfChild(view);
                parent.removeView(view);

                parent.addView(frameLayout, index);
                frameLayout.addView(view);
            }
            return frameLayout;
        }

        public Build setCountAndCheckOffset(int maxHiddenScrollCount, boolean checkOffset) {
            this.maxHiddenScrollCount = maxHiddenScrollCount;
            this.checkOffset = checkOffset;
            return this;
        }

        public Build setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        private void bindContainer(View view, boolean isWrap) {
            // Only an anchor that is itself a FrameLayout and flagged for reuse becomes the
            // container. Every other anchor is wrapped in a new frame.
            if (isWrap && view instanceof FrameLayout) {
                container = (FrameLayout) view;
            } else {
                container = wrapInFrameLayout(view);
            }
        }

        public BackButtonHelper build(View anchorView,
                                      boolean isWrapParent) {
            bindContainer(anchorView, isWrapParent);
            return new BackButtonHelper(this);
        }
    }

    private void setupView() {
        FrameLayout backLayout = new FrameLayout(context);

        FrameLayout.LayoutParams layoutParams = createLayoutParams();

        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_74);
        layoutParams.bottomMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_10);

        container.addView(backLayout, layoutParams);

        backView = new ImageView(context);
        backView.setContentDescription(context.getResources()
                .getString(R.string.back_to_first_screen));
        backLayout.addView(backView, createLayoutParams());

        backView.setImageResource(iconRes);
        // Set before hide so that hide's guard lets it run. With no list, the button simply stays
        // visible.
        visible = true;

        if (recyclerView != null) {
            hide(false);
            recyclerView.addOnScrollListener(scrollListener);
        }
        backView.setOnClickListener(backClickListener);
    }

    public void setOnBackClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void recordLastVisible(LinearLayoutManager layoutManager) {
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (checkOffset) {
            View visibleView = layoutManager.findViewByPosition(lastVisiblePosition);
            if (visibleView != null) {
                // An item whose left edge is at x = 700 in a 1000-pixel-wide list gives an offset
                // of 300.
                lastVisibleOffset = recyclerWidth - visibleView.getX();
            } else {
                lastVisibleOffset = 0;
            }
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backClick();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && recyclerWidth == 0) {
                //取得recyclerView的宽度
                recyclerWidth = recyclerView.getWidth();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (recyclerWidth == 0) {
                recyclerWidth = recyclerView.getWidth();
            }
            if (recyclerWidth > 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // With a show position of 10, the button shows while item 10 or later is the last
                // visible one, and hides otherwise.
                if (showPosition >= 0) {
                    if (lastPosition >= showPosition) {
                        show(true);
                    } else {
                        hide(true);
                    }
                } else {
                    // A count of zero or less keeps the button hidden in this branch.
                    if (maxHiddenScrollCount > 0 && checkScrollThreshold(lastPosition, layoutManager)) {
                        show(true);
                    } else {
                        hide(true);
                    }
                }
            }
        }
    };

    private boolean checkScrollThreshold(int lastPosition, LinearLayoutManager layoutManager) {
        if (isPastPosition(lastPosition, layoutManager)) {
            // Each scroll event past the mark moves the mark and raises the count until it reaches
            // max - 1. With the default max of 3, the first two such events leave the button
            // hidden and the third shows it. After that the mark stays put, so the button shows
            // while the list is at or past the mark and hides on any event that falls short.
            if (hiddenScrollCount >= maxHiddenScrollCount - 1) { //需要按钮显示
                return true;
            } else {
                recordLastVisible(layoutManager);
                hiddenScrollCount++;
            }
        }
        return false;
    }

    /**
     * Fixed size taken from dimens, used for both the wrapper layout and the image.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_48);
        params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_35);
        return params;
    }

    public void show(boolean animation) {
        // Does nothing when already shown, so a stream of scroll events does not restart the fade.
        if (visible) {
            return;
        }
        if (animation) {
            beginTransition();
        }
        backView.setVisibility(View.VISIBLE);
        visible = true;
    }

    private boolean isPastPosition(int lastPosition, LinearLayoutManager layoutManager) {
        if (lastPosition > lastVisiblePosition) {
            return true;
        }
        // On the same item, only an equal or larger offset counts, meaning the item is at least as
        // far into view as when recorded. An item without a laid-out view counts as offset 0.
        if (checkOffset && lastPosition == lastVisiblePosition) {
            View visibleView = layoutManager.findViewByPosition(lastPosition);
            float currentOffset = 0;
            if (visibleView != null) {
                currentOffset = recyclerWidth - visibleView.getX();
            }
            if (currentOffset >= lastVisibleOffset) {
                return true;
            }
        }
        return false;
    }

    public void hide(boolean animation) {
        if (!visible) {
            return;
        }
        if (animation) {
            beginTransition();
        }
        backView.setVisibility(View.GONE);
        visible = false;
    }

    private void beginTransition() {
        ViewParent parent = backView.getParent();
        if (parent instanceof ViewGroup) {
            // Transitions need API 19 or later; older devices change visibility without the fade.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition((ViewGroup) parent, new Fade());
            }
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void backClick() {
        // Builds a join point for this call and hands MediaPlayAspect.playClickSound a closure
        // carrying this helper and the join point, together with the method's MediaPlayApply
        // annotation.
        try {
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new BackClickClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = backClickAnnotation;
            // The annotation is looked up by reflection only once and then cached in a static
            // field.
            if (annotation == null) {
                annotation = BackButtonHelper.class.getDeclaredMethod("backClick").getAnnotation(MediaPlayApply.class);
                backClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so the throw here only satisfies the compiler, and the
            // original throwable propagates unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    final static void performBackClick(BackButtonHelper helper, JoinPoint jp) {
        // Scrolling to the top and hiding happen only with a list attached. The listener is called
        // either way and receives the button view.
        if (helper.recyclerView != null) {
            helper.recyclerView.scrollToPosition(0);
            helper.hide(true);
        }
        if (helper.clickListener != null) {
            helper.clickListener.onClick(helper.backView);
        }
    }

    private static JoinPoint.StaticPart clickPointcut = null;
    private static Annotation backClickAnnotation;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        // Runs once at class load to create the static part for backClick, which every click's
        // join point is built from.
        Factory factory = new Factory("BackButtonHelper.java", BackButtonHelper.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "backClick", "com.evronia.yayagushi.utils.BackButtonHelper", "", "", "", "void"), 114);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed. The erased
        // cast lets a checked throwable pass through.
        throw (T) thrown;
    }
}
