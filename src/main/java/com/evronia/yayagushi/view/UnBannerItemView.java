package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.List;

/**
 * A horizontal row of recommendation items. It is rebuilt from scratch on each non-empty data set.
 */
public class UnBannerItemView extends LinearLayout {

    public UnBannerItemView(Context context) {
        this(context, null);
    }

    public UnBannerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnBannerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Only the second item (index 1) gets a dimen_13 left margin. The others keep the margins from
     * their layout. This needs the LinearLayout params that inflate sets.
     */
    private void getLayoutParams(int index, View itemView) {
        if (index == 1) {
            LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_13);
            itemView.setLayoutParams(layoutParams);
        }
    }

    public void setUnBannerData(List<HomeItemInfo.RecommendEntityListInfo> recommendEntityListInfos) {
        // A null or empty list leaves the current children in place.
        if (CollectionsUtil.isEmpty(recommendEntityListInfos)) {
            return;
        }
        removeAllViews();
        for (HomeItemInfo.RecommendEntityListInfo info : recommendEntityListInfos) {
            // indexOf returns the first equal entry, so a duplicate gets the earlier entry's
            // index.
            int index = recommendEntityListInfos.indexOf(info);
            // attachToRoot is false, so the item gets this layout's params without being added
            // yet.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_module_normal_item, this, false);
            RoundDraweeView iv_normal = itemView.findViewById(R.id.iv_normal);
            ImageView iv_restype = itemView.findViewById(R.id.iv_restype);
            FontTextView tv_normal_title = itemView.findViewById(R.id.tv_normal_title);

            getLayoutParams(index, itemView);
            tv_normal_title.setText(info.name);
            LabelUtils.setPayTypeLabel(info.tags, iv_restype);
            FrescoUtils.loadImage(iv_normal, CoverUtils.withSize300x300(info.cover));
            addView(itemView);
            // Each item gets its own listener holding that item's view and info.
            itemView.setOnClickListener(new UnBannerItemView$1(this, itemView, info));
        }
    }
}
