/*
 * Supplies the recommendation adapter and the item decoration to BaseRecommendModuleChildView
 * through two factory overrides; this subclass adds nothing else.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeRecommendModuleAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeRecommendModuleDecoration;

public class HomeRecommendModuleChildView extends BaseRecommendModuleChildView {


    public HomeRecommendModuleChildView(@NonNull Context context) {
        // Calls the base constructor directly instead of chaining to this(...), so the base class
        // decides how a null attribute set is handled.
        super(context, null);
    }

    public HomeRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected RecyclerView.ItemDecoration createRecommendModuleDecoration() {
        // Returns a new HomeRecommendModuleDecoration on each call.
        return new HomeRecommendModuleDecoration();
    }

    @Override
    protected BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> createAdapter() {
        // Returns a new HomeRecommendModuleAdapter typed for RecommendEntityListInfo items, the
        // element type of RecommendListInfo.recommendEntityList.
        return new HomeRecommendModuleAdapter();
    }
}
