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
import com.evronia.yayagushi.module.home.ui.adapter.HomeBottomSecondAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeNavDecoration;

/**
 * Home-screen navigation variant of BaseHomeNavView that supplies the adapter for its NavBarInfo
 * items and the item decoration for its list. The base class decides when these factory methods
 * are called and how the results are used. Each call builds a new adapter or decoration.
 */
public class HomeBottomSecondNavView extends BaseHomeNavView {
    public HomeBottomSecondNavView(@NonNull Context context) {
        super(context);
    }

    public HomeBottomSecondNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomSecondNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseRecyclerAdapter<NavigationBarInfo.NavBarInfo> createAdapter() {
        return new HomeBottomSecondAdapter();
    }

    @Override
    protected RecyclerView.ItemDecoration getNavItemDecoration() {
        // The spacing passed to the decoration is dimen_24 converted to pixels with the
        // application context.
        return new HomeNavDecoration(2, ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_24));
    }
}
