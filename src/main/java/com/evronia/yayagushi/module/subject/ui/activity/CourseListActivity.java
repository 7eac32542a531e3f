/*
 * Hosts the course list screen by handing the launching intent's extras to a new
 * CourseListFragment, and tags the page with its own name and page id.
 */
package com.evronia.yayagushi.module.subject.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseContainerActivity;
import com.evronia.yayagushi.module.subject.ui.fragment.CourseListFragment;

/**
 * @desc 课程列表页
 */
public class CourseListActivity extends BaseContainerActivity {
    @Override
    protected String getPageName() {
        return "课程列表";
    }

    @Override
    public Fragment createFragment() {
        return CourseListFragment.newInstance(this.getIntent().getExtras());
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id is set only after super.onCreate has returned.
        this.setPageId("m2");
    }
}
