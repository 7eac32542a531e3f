/*
 * Shows a SpecialTopicFragment built from the launching intent's whole extras bundle, which may be
 * null, then reports the "publish_value" extra under "g1".
 */
package com.evronia.yayagushi.module.label.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseContainerActivity;
import com.evronia.yayagushi.module.label.ui.fragment.SpecialTopicFragment;

public class SpecialTopicActivity extends BaseContainerActivity {
    private String publishValue;

    @Override
    protected String getPageName() {
        return "专题页";
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            publishValue = bundle.getString("publish_value");
        }

        return SpecialTopicFragment.newInstance(bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // publishValue is set only in createFragment, so it is null unless that ran with extras
        // before this point.
        setPublishInfo("g1", publishValue);
    }
}
