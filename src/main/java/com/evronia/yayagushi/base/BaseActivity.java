package com.evronia.yayagushi.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.view.dialog.LoadingDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: registers with EventBus when useEventBus says so, shows the loading
 * dialog, and holds the page's track id with its parameter.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean destroyed;
    private LoadingDialogFragment loadingFragment;
    private String pageTrackId;
    private Object pageParam;

    /**
     * The page's name; by default its title.
     */
    protected String getPageName() {
        return getPageTitle();
    }

    protected String getPageTitle() {
        return getClass().getSimpleName();
    }

    /**
     * Registration in onCreate and removal in onDestroy both ask this, so it must not change.
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * The view the state views cover (see IStateView): the layout given to setContentView.
     */
    public View getContainerView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /**
     * The view that scrolls the screen's content; the screens override it, and no caller in the
     * app reads it.
     */
    public View getScrollTarget() {
        return null;
    }

    public boolean isDestroyedCompat() {
        return destroyed;
    }

    public boolean isDestroyedOrFinishing() {
        return destroyed || isFinishing();
    }

    // The page track: an id such as "a1" for this page, with at most one parameter, recorded each
    // time the page shows.

    protected void setPageTrackId(String trackId) {
        setPageTrack(trackId, null);
    }

    protected void setPageId(String trackId) {
        setPageTrackId(trackId);
    }

    protected void setPageCode(String trackId) {
        setPageTrackId(trackId);
    }

    protected void setPageTag(String trackId) {
        setPageTrackId(trackId);
    }

    /**
     * The page track id and where the page was published from (e.g. "b3" and a label id).
     */
    protected void setPublishInfo(String trackId, Object publishValue) {
        setPageTrack(trackId, publishValue);
    }

    protected void setTrackParam(String trackId, long param) {
        setPageTrack(trackId, param);
    }

    protected void addPageParam(String trackId, long param) {
        setTrackParam(trackId, param);
    }

    private void setPageTrack(String trackId, Object param) {
        this.pageTrackId = trackId;
        this.pageParam = param;
        // Set while the page shows, it is recorded now; otherwise when the page shows.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            recordPageTrack();
        }
    }

    private void recordPageTrack() {
        if (pageTrackId != null) {
            StatisticsManager.getInstance().recordUserTrack(pageTrackId, getPageName(), pageParam);
        }
    }

    /**
     * Records an event of this page, such as a button's use.
     */
    protected void trackEvent(String eventId) {
        StatisticsManager.getInstance().recordUserTrack(eventId, getPageName());
    }

    protected void reportEvent(String eventId, int value) {
        StatisticsManager.getInstance().recordUserTrack(eventId, getPageName(), value);
    }

    // The loading dialog: one at a time, shown over this screen until dismissed.

    public void showLoading(String msg) {
        showLoading(false, msg);
    }

    public void showLoading(boolean cancelable, String msg) {
        if (isDestroyedOrFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dismissLoading();
        loadingFragment = LoadingDialogFragment.newInstance(cancelable, msg);
        loadingFragment.show(getSupportFragmentManager(), "dlg_loading");
    }

    public void dismissLoading() {
        if (loadingFragment != null) {
            loadingFragment.dismissAllowingStateLoss();
            loadingFragment = null;
        } else {
            // After a recreation the dialog is found by its tag.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dlg_loading");
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgressDialog(String msg) {
        showLoading(msg);
    }

    public void hideProgressDialog() {
        dismissLoading();
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void showLoadingDialog(String msg) {
        showLoading(msg);
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordPageTrack();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
