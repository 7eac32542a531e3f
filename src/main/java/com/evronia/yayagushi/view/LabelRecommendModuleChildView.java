/*
 * Label page version of BaseRecommendModuleChildView that fills its two factory hooks with the
 * label page's adapter and item decoration. Everything else about how the module is built and
 * shown is left to the base class.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.adapter.LabelRecommendModuleAdapter;
import com.evronia.yayagushi.module.label.ui.decoration.LabelRecommendModuleDecoration;

public class LabelRecommendModuleChildView extends BaseRecommendModuleChildView {

    public LabelRecommendModuleChildView(@NonNull Context context) {
        super(context, null);

    }

    public LabelRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LabelRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> createAdapter() {
        // Builds a new adapter instance on each call.
        return new LabelRecommendModuleAdapter();
    }

    @Override
    protected RecyclerView.ItemDecoration createRecommendModuleDecoration() {
        // Builds a new decoration instance on each call.
        return new LabelRecommendModuleDecoration();
    }
}
