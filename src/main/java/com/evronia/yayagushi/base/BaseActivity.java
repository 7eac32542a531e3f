package com.evronia.yayagushi.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: registers with EventBus when useEventBus says so, and names the page
 * for the page track.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private String pageTrackId;
    private String publishValue;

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
     * The page track id of this screen and where it was published from (e.g. "b3" and a label id).
     */
    protected void setPublishInfo(String trackId, String publishValue) {
        this.pageTrackId = trackId;
        this.publishValue = publishValue;
    }

    protected void setPageTrackId(String trackId) {
        this.pageTrackId = trackId;
    }

    /**
     * The view the state views cover: the layout given to setContentView.
     */
    public View getStateView() {
        ViewGroup content = findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
