/*
 * Swaps a content view with named placeholder states inside a FrameLayout. wrap must come first:
 * it puts the FrameLayout where the view was and keeps the view inside it, and the apply methods
 * then rebuild the frame's children. showState and showOriginal apply a change at once on the main
 * thread and otherwise post it there through a main-looper Handler.
 */
package com.evronia.lib.common.view.uistate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class UiStateService {

    private Context context;
    private View original;
    private ViewGroup container;
    private Map<String, State> states;
    private Handler handler;
    private boolean showingOriginal;

    /**
     * Copies the builder's map, so states added to the builder after build never reach this
     * service.
     */
    private UiStateService(Builder builder) {
        this.states = new HashMap();
        this.handler = new Handler(Looper.getMainLooper());
        this.showingOriginal = true;
        this.states.putAll(builder.states);
    }

    private void applyState(String stateName) {
        State state = this.states.get(stateName);
        // An unknown name, or a call before wrap, throws; when the call was posted, the exception
        // is thrown on the main thread rather than in the caller.
        if(state != null && this.container != null) {
            // Clearing first detaches the previous state's view, so a cached state view can be
            // added again; the content view stays attached but GONE.
            this.container.removeAllViews();
            this.container.addView(this.original);
            this.original.setVisibility(View.GONE);
            state.show(this.container);
            this.showingOriginal = false;
        } else {
            throw new IllegalArgumentException("\u6ca1\u6709\u5bf9\u5e94\u7684stateName");
        }
    }

    private void applyOriginal() {
        if(this.container != null && !this.showingOriginal) {
            this.container.removeAllViews();
            this.container.addView(this.original);
            this.original.setVisibility(View.VISIBLE);
            this.showingOriginal = true;
        }

    }

    public View wrap(View view) {
        this.original = view;
        this.context = view.getContext();
        ViewParent parent = view.getParent();
        this.container = new FrameLayout(this.context);
        ViewGroup.LayoutParams lp = this.original.getLayoutParams();
        if(lp != null) {
            this.container.setLayoutParams(lp);
        }
        // The container takes the view's index, so for a view at index 2 the FrameLayout goes in
        // at index 2 and sibling order is unchanged.
        if(parent != null) {
            ViewParent vp = parent;
            int index = ((ViewGroup)parent).indexOfChild(view);
            ((ViewGroup)vp).removeView(this.original);
            ((ViewGroup)vp).addView(this.container, index);
        }
        this.container.addView(this.original);

        this.showingOriginal = true;
        return this.container;
    }

    public void showState(final String stateName) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            this.applyState(stateName);
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UiStateService.this.applyState(stateName);
                }
            });
        }

    }

    /**
     * Changes only when an apply method runs, so after an off-main showState it still reads true
     * until the posted change has run.
     */
    public boolean isShowingOriginal() {
        return this.showingOriginal;
    }

    public void release() {
        this.original = null;
        this.container = null;
        this.context = null;
        this.states.clear();
        // Dropping queued callbacks means a posted state change that has not run yet never runs.
        this.handler.removeCallbacksAndMessages((Object)null);
        this.handler = null;
    }

    public void showOriginal() {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            this.applyOriginal();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    UiStateService.this.applyOriginal();
                }
            });
        }

    }

    public static class Builder {

        private Map<String, State> states = new HashMap();

        public Builder() {
        }

        public UiStateService.Builder addState(String name, State state) {
            this.states.put(name, state);
            return this;
        }

        public UiStateService build() {
            return new UiStateService(this);
        }
    }
}
