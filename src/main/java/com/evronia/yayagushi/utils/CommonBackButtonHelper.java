/*
 * Builds a BackButtonHelper preset for lists. The button appears after three scroll events past
 * the furthest point reached, with no per-item offset check, and the anchor view is always wrapped
 * in a new FrameLayout. When the builder holds OnClickListeners, a back click also calls their
 * scrollBack after the helper's own click handling.
 */
package com.evronia.yayagushi.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.view.CommonBackButtonLayout;

public class CommonBackButtonHelper {

    private CommonBackButtonHelper(Builder build) {
        BackButtonHelper backButtonHelper = new BackButtonHelper.Build()
                .setRecyclerView(build.recyclerView)
                .setCountAndCheckOffset(3, false)
                .build(build.view, false);
        this.scrollListeners = build.listeners;
        if (this.scrollListeners != null) {
            backButtonHelper.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonBackButtonHelper.this.scrollListeners.scrollBack();
                }
            });
        }
    }

    public void release() {

    }

    private CommonBackButtonLayout.OnClickListeners scrollListeners;

    public static class Builder {

        private RecyclerView recyclerView;//列表view
        private View view;
        private CommonBackButtonLayout.OnClickListeners listeners;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }
        public CommonBackButtonHelper build() {
            return new CommonBackButtonHelper(this);
        }
    }
}
