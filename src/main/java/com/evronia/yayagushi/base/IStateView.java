package com.evronia.yayagushi.base;

import android.view.View;

import com.layzaudio.lib.arms.mvp.IView;

/**
 * A screen whose presenter covers one of its views with the loading, empty, error and offline
 * states (UiStateService wraps the view that the presenter asks for). The presenters ask under
 * several names; each defaults to getStateView, and a screen overrides the one whose view differs.
 */
public interface IStateView extends IView {

    View getStateView();

    default View getContentView() {
        return getStateView();
    }

    default View getRecyclerView() {
        return getStateView();
    }

    default View getStateRootView() {
        return getStateView();
    }

    default View getRootView() {
        return getStateView();
    }
}
