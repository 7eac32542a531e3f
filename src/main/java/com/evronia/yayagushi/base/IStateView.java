package com.evronia.yayagushi.base;

import android.view.View;

import com.layzaudio.lib.arms.mvp.IView;

/**
 * A screen whose presenter covers one of its views with the loading, empty, error and offline
 * states (UiStateService wraps the view that the presenter asks for). Presenters and screens name
 * that view in several ways; the defaults hand each name on to the next, ending at
 * getContainerView, so whichever one a screen overrides is the view its presenter gets.
 */
public interface IStateView extends IView {

    View getContainerView();

    default View getStateView() {
        return getRecyclerView();
    }

    default View getRecyclerView() {
        return getContentView();
    }

    default View getContentView() {
        return getContainerView();
    }

    default View getStateRootView() {
        return getStateView();
    }

    default View getRootView() {
        return getStateView();
    }
}
