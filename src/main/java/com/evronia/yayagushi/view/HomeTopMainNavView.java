/*
 * The main top navigation bar, built on BaseHomeNavView. It only supplies a HomeTopMainAdapter and
 * a HomeNavDecoration, and it differs from HomeTopSecondNavView only in the adapter and in the
 * decoration's arguments.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeTopMainAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeNavDecoration;

public class HomeTopMainNavView extends BaseHomeNavView{

    public HomeTopMainNavView(@NonNull Context context) {
        super(context);
    }

    public HomeTopMainNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTopMainNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseRecyclerAdapter<NavigationBarInfo.NavBarInfo> createAdapter() {
        return new HomeTopMainAdapter();
    }

    @Override
    protected RecyclerView.ItemDecoration getNavItemDecoration() {
        // Passes 0 as the first decoration argument and the dimen_40 resource in pixels as the
        // second. The pixel value is converted against the application context on each call.
        return new HomeNavDecoration(0,ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_40));
    }
}
