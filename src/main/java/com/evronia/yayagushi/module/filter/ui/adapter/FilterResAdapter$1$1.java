package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

/**
 * Runs when the click animation finishes, so the resource opens only after the animation ends.
 */
class FilterResAdapter$1$1 implements OnAnimationEndListener {
    final FilterResAdapter$1 host;
    final View view;

    FilterResAdapter$1$1(FilterResAdapter$1 host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onAnimationEnd() {
        FilterResAdapter.access$2900(this.host.adapter, this.view);
    }
}
