/*
 * Base for a horizontal navigation strip. It inflates a RecyclerView, gives it a horizontal linear
 * layout plus the subclass's item decoration and adapter, and later feeds that adapter a capped
 * list of entries.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.NavigationBarInfo;

import java.util.ArrayList;

/**
 * @desc 首页功能导航Layout
 */
public abstract class BaseHomeNavView extends FrameLayout {

    private BaseRecyclerAdapter<NavigationBarInfo.NavBarInfo> mBaseRecyclerAdapter;

    public BaseHomeNavView(@NonNull Context context) {
        this(context, null);
    }

    public BaseHomeNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHomeNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getNavItemDecoration and createAdapter run here, inside the constructor, before subclass
        // fields are set.
        initView();
    }

    private void initView() {
        initLayoutManager();
    }

    private void initLayoutManager() {
        View navView = LayoutInflater.from(getContext()).inflate(R.layout.layout_navgation, this);
        RecyclerView recyclerView = navView.findViewById(R.id.rv_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(getNavItemDecoration());

        mBaseRecyclerAdapter = createAdapter();
        recyclerView.setAdapter(mBaseRecyclerAdapter);
    }

    protected abstract BaseRecyclerAdapter<NavigationBarInfo.NavBarInfo> createAdapter();

    protected abstract RecyclerView.ItemDecoration getNavItemDecoration();

    public void setNavList(ArrayList<NavigationBarInfo.NavBarInfo> navList) {
        // Defaults to showing at most three entries.
        setNavList(navList, 3);
    }

    public void setNavList(ArrayList<NavigationBarInfo.NavBarInfo> navList, int size) {
        // A null or empty list is ignored, so the adapter keeps its previous entries.
        if (CollectionsUtil.isEmpty(navList)) {
            return;
        }
        // E.g. five entries with size 3 show the first three through a subList view; for a
        // non-empty list, a negative size makes subList throw.
        mBaseRecyclerAdapter.setDataList(navList.size() > size ? navList.subList(0, size) : navList);
    }
}
