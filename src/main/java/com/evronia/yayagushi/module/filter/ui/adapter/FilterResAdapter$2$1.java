package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

/**
 * Runs when the picture click animation finishes. handleRecommendClick starts only after that.
 */
class FilterResAdapter$2$1 implements OnAnimationEndListener {
    final FilterResAdapter$2 host;
    final View view;

    FilterResAdapter$2$1(FilterResAdapter$2 host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onAnimationEnd() {
        FilterResAdapter.access$3000(this.host.adapter, this.view);
    }
}
