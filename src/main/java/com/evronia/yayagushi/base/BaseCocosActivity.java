package com.evronia.yayagushi.base;

import android.os.Bundle;

import com.evronia.yayagushi.statistics.StatisticsManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens that run the engine: like BaseActivity it names the page and registers with
 * EventBus when useEventBus says so, and it keeps the running screen in sContext for the engine's
 * callbacks.
 */
public abstract class BaseCocosActivity extends Cocos2dxActivity {

    /**
     * The engine screen now running; null once it is destroyed.
     */
    public static BaseCocosActivity sContext;

    protected String getPageName() {
        return getPageTitle();
    }

    protected String getPageTitle() {
        return getClass().getSimpleName();
    }

    /**
     * Records the page's track id with its parameter, as BaseActivity does (e.g. "c2" and a resource id).
     */
    protected void setTrackParam(String trackId, long param) {
        StatisticsManager.getInstance().recordUserTrack(trackId, getPageName(), param);
    }

    /**
     * Registration in onCreate and removal in onDestroy both ask this, so it must not change.
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set first: the engine's onCreate already shows the splash through sContext
        sContext = this;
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
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }
}
