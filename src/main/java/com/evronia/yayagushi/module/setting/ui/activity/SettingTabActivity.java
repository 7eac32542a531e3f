/*
 * Keeps one fragment per tab inside setting_container and finds each one again by its tag, so
 * switching tabs hides and shows fragments instead of recreating them. onCreate builds the tab
 * array before it picks the start tab, because startIndex clamps against the array's length. After
 * a recreation the saved index takes precedence over the intent extras. currIndex stops selectTab
 * from redoing work for the tab already shown.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.module.setting.ui.fragment.AppSettingFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.EyesTimeSettingFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment;

/**
 * Parents' settings in three tabs: 0 eye time (publish type 14), 1 app settings (15), 2 account
 * security (16). The tab comes from "curr_index", else from "publish_type".
 */
public class SettingTabActivity extends BaseActivity {

    private static final String STATE_INDEX = "setting_tab_index";

    private TextView[] tabs;
    /**
     * Starts at -1 so the first selectTab call always runs, whatever index it gets.
     */
    private int currIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act_tab);
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order of this array defines tab indexes 0 to 2, which tag and newFragment rely on.
        tabs = new TextView[]{findViewById(R.id.tab_eyes_time_tv), findViewById(R.id.tab_app_setting_tv),
                findViewById(R.id.tab_security_tv)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // After a recreation the fragment manager restores the tab fragments, and selectTab finds
        // them by tag instead of adding copies.
        int index = savedInstanceState != null ? savedInstanceState.getInt(STATE_INDEX) : startIndex();
        selectTab(index);
    }

    private int startIndex() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return 0;
        }
        if (extras.containsKey("curr_index")) {
            // Clamped to the tab range: 5 becomes 2 and -3 becomes 0.
            return Math.max(0, Math.min(tabs.length - 1, extras.getInt("curr_index")));
        }
        // A missing publish_type defaults to 14, and any value other than 15 or 16 also selects
        // tab 0.
        int publishType = extras.getInt("publish_type", 14);
        return publishType == 15 ? 1 : publishType == 16 ? 2 : 0;
    }

    private void selectTab(int index) {
        // This also skips the transaction when the shown tab is tapped again.
        if (index == currIndex) {
            return;
        }
        currIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every tab is visited, so whatever fragment was visible is hidden, not only the one at
        // the previous currIndex.
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(tag(i));
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.setting_container, newFragment(i), tag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Allows a switch even after state has been saved; in that case the change may not survive
        // a recreation.
        transaction.commitAllowingStateLoss();
    }

    private static String tag(int index) {
        return "setting_tab_" + index;
    }

    /**
     * Any index other than 1 or 2 gives the eye time fragment.
     */
    private static Fragment newFragment(int index) {
        if (index == 1) {
            return new AppSettingFragment();
        } else if (index == 2) {
            return new SecuritySettingFragment();
        }
        return new EyesTimeSettingFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can reselect the same tab after a recreation.
        outState.putInt(STATE_INDEX, currIndex);
    }
}
