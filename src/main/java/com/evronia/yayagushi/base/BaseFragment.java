package com.evronia.yayagushi.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
