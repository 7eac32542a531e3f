package com.evronia.yayagushi.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A screen that shows one fragment, made by createFragment, over its whole content area.
 */
public abstract class BaseContainerActivity extends BaseActivity {

    public abstract Fragment createFragment();

    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Called by subclasses when the page shows again; they refresh what they show.
     */
    public void refreshState() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createFragment())
                    .commit();
        }
    }
}
