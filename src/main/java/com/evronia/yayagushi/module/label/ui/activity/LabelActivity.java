/*
 * Shows a LabelFragment inside the base container activity, handing it the "publish_value" and
 * "title" intent extras, then reports the publish value under "b3".
 */
package com.evronia.yayagushi.module.label.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseContainerActivity;
import com.evronia.yayagushi.module.label.ui.fragment.LabelFragment;

public class LabelActivity extends BaseContainerActivity {

    private String publishValue;
    private String title;

    @Override
    protected String getPageName() {
        return "标签页";
    }

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            publishValue = bundle.getString("publish_value");
            title = bundle.getString("title");
        }
        return LabelFragment.newInstance(publishValue, title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // publishValue is assigned only in createFragment, so this reports whatever that call
        // stored by now, or null without extras.
        setPublishInfo("b3", publishValue);
    }
}
