/*
 * Hosts the search screen: a title bar on top and one fragment at a time in a container, either
 * the search history or the search results. Title bar search callbacks and SearchItemSearchEvent
 * posts lead to showFragmentForType, which reuses a fragment already in the fragment manager or
 * adds a new one. The results fragment gets the current keyword from the title bar, either as a
 * creation argument or through setKeyWord.
 */
package com.evronia.yayagushi.module.search.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.module.search.event.SearchItemSearchEvent;
import com.evronia.yayagushi.module.search.ui.fragment.SearchFragment;
import com.evronia.yayagushi.module.search.ui.fragment.SearchHistoryFragment;
import com.evronia.yayagushi.view.SearchTitleBar;
import com.evronia.yayagushi.view.dialog.VolumeAnimatorDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {


    private SearchTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act_home);
        initViews();
        reportEvent("e1", -1);
    }

    private void initViews() {
        titleBar = findViewById(R.id.sb_bar);
        titleBar.setOnSearchClickListener(new SearchTitleBar.OnSearchClickListener() {
            @Override
            public void onSearch(int type) {
                showFragmentForType(type);
            }

            @Override
            public void onVolumeClick() {
                VolumeAnimatorDialog volumeDialog = new VolumeAnimatorDialog.Builder()
                        .setOnVolumeDialogSearchListener(new VolumeAnimatorDialog.OnVolumeDialogSearchListener() {
                            @Override
                            public void volumeSearch(String result) {
                                titleBar.setInputText(result);
                                titleBar.search();
                            }
                        }).build();
                volumeDialog.show(getSupportFragmentManager(), "search_volume_dialog");
            }
        });
        // Type 1 puts the history fragment in the container when the screen opens.
        showFragmentForType(1);
    }

    /**
     * Type 1 looks up the history fragment and type 2 the results fragment by class-name tag; a
     * null result tells attachFragment to create one.
     */
    private void showFragmentForType(int type) {
        Fragment fragment = null;
        switch (type) {
            case 1:
                fragment = FragmentUtil.findFragment(getSupportFragmentManager(), SearchHistoryFragment.class.getName());
                break;
            case 2:
                fragment = FragmentUtil.findFragment(getSupportFragmentManager(), SearchFragment.class.getName());
                break;
        }
        attachFragment(fragment, type);
    }

    /**
     * Reused fragments are shown via FragmentUtil with the full fragment list, while new ones are
     * added to fl_container. The keyword is read first so a new results fragment gets it in its
     * arguments.
     */
    private void attachFragment(Fragment fragment, int type) {
        String keyWord = titleBar.getKeyWord();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragment == null) {
            Bundle bundle = new Bundle();
            switch (type) {
                case 1:
                    fragment = new SearchHistoryFragment();
                    break;
                case 2:
                    bundle.putString("", keyWord);
                    fragment = new SearchFragment();
                    fragment.setArguments(bundle);
                    break;
            }
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.fl_container, fragment, fragmentList);
        } else {
            FragmentUtil.showFragment(getSupportFragmentManager(), fragment, fragmentList);
            // An empty keyword leaves the reused results fragment's current keyword in place.
            if (fragment instanceof SearchFragment && !TextUtils.isEmpty(keyWord)) {
                ((SearchFragment) fragment).setKeyWord(keyWord);
            }
        }

    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it touches views and fragments; the item's name goes into
     * the search box before the results are shown, since attachFragment reads the keyword from the
     * title bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchItemSearchEvent event) {
        SearchItem searchItem = event.searchItem;
        //更新搜索框
        titleBar.setInputText(searchItem.name);
        //显示搜索结果页
        showFragmentForType(2);
    }

    /**
     * The superclass is only called below API level 16; on other levels nothing is written to
     * outState by this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (Build.VERSION.SDK_INT < 16)
            super.onSaveInstanceState(outState);
    }

    @Override
    protected String getPageName() {
        return "搜索页";
    }
}
