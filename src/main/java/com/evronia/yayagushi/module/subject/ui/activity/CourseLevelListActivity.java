/*
 * Hosts the course level list screen: the container base shows the page name and a
 * CourseLevelListFragment built from the extras of the intent that started this activity.
 */
package com.evronia.yayagushi.module.subject.ui.activity;

import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseContainerActivity;
import com.evronia.yayagushi.module.subject.ui.fragment.CourseLevelListFragment;

/**
 * @desc 课程等级列表页
 */
public class CourseLevelListActivity extends BaseContainerActivity {
    @Override
    protected String getPageName() {
        return "课程等级列表";
    }

    @Override
    public Fragment createFragment() {
        return CourseLevelListFragment.newInstance(this.getIntent().getExtras());
    }
}
