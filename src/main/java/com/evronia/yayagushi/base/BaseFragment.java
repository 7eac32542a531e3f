package com.evronia.yayagushi.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.statistics.StatisticsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: registers with EventBus when useEventBus says so.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Registration in onCreate and removal in onDestroy both ask this, so it must not change.
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * The view the state views cover (see IStateView): the fragment's own view.
     */
    public View getContainerView() {
        return getView();
    }

    // What a fragment says of itself (its back button, overlay, refresh view, first load); the
    // fragments override these, and no caller in the app reads them.

    public boolean isBackEnabled() {
        return false;
    }

    public boolean isOverlayEnabled() {
        return false;
    }

    public View getRefreshView() {
        return null;
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public boolean shouldAutoLoad() {
        return false;
    }

    // The page track of a fragment shown in a tab or pager: recorded when it comes into view.

    protected void reportPageView(String trackId) {
        recordPageTrack(trackId);
    }

    protected void reportPage(String trackId) {
        recordPageTrack(trackId);
    }

    protected void recordPageView(String trackId) {
        recordPageTrack(trackId);
    }

    protected void onVisibleToUser(String trackId) {
        recordPageTrack(trackId);
    }

    protected void addPageParam(String trackId, long param) {
        recordPageTrack(trackId, param);
    }

    protected void setPageParams(String trackId, Object[] params) {
        recordPageTrack(trackId, params);
    }

    private void recordPageTrack(String trackId, Object... params) {
        StatisticsManager.getInstance().recordUserTrack(trackId, getClass().getSimpleName(), params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
