/*
 * Keeps the tabs in a list whose index matches both the child order and the pager's page index. A
 * tap calls setCurrItem, which recolours the tabs and moves the pager. A page change in the pager
 * reaches select through the listener set in setViewPager, and select only recolours. mCurrItem
 * holds the selected index, so tabs added later show the same selection.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs tied to a ViewPager: a tap shows that page, a swipe selects that tab.
 */
public class TabNavigation extends LinearLayout {
    private static final int COLOR_SELECTED = Color.rgb(0xF0, 0x8C, 0x3C);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private final List<TextView> mTabViews = new ArrayList<>();
    private ViewPager mViewPager;
    private int mCurrItem;

    public static class Tab {
        public String title;

        public Tab(String title) {
            this.title = title;
        }
    }

    public TabNavigation(Context context) {
        this(context, null);
    }

    public TabNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void addTab(List<Tab> tabs) {
        for (Tab tab : tabs) {
            // The index is taken before the tab is added, so later addTab calls keep numbering
            // after the existing tabs.
            final int index = mTabViews.size();
            TextView tv = new TextView(getContext());
            tv.setText(tab.title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrItem(index);
                }
            });
            mTabViews.add(tv);
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Re-applies the current selection so the new tabs get the right colours; on first use
        // mCurrItem is 0, which selects the first tab.
        select(mCurrItem);
    }

    public void setCurrItem(int index) {
        if (index < 0 || index >= mTabViews.size()) return;
        select(index);
        // The check stops a tap on the page already shown from calling setCurrentItem again. When
        // the pager does move, its onPageSelected calls select once more with the same index.
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }

    private void select(int index) {
        mCurrItem = index;
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            mTabViews.get(i).setSelected(i == index);
        }
    }
}
