/*
 * Shows a recommendation module. initView inflates the layout and finds the title, the attached-ad
 * view and a HomeRecommendModuleChildView. setModuleRecommendData then shows or hides the attached
 * ad, sets the title, and passes the module's entity list to the child view.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.List;

public class HomeRecommendModuleView extends FrameLayout {

    private FontTextView mTvTitle;
    /**
     * Visible only while the module's first attach entry has contents.
     */
    private HomeAttachAdView mRecommendAdAttach;
    private HomeRecommendModuleChildView mHomeRecommendModuleChildView;

    public HomeRecommendModuleView(@NonNull Context context) {
        this(context, null);
    }

    public HomeRecommendModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecommendModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors chain here, so the child views are found before setModuleRecommendData
        // is called.
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_home_module_recommend, this);
        mRecommendAdAttach = rootView.findViewById(R.id.recomm_ad_attach);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mHomeRecommendModuleChildView = rootView.findViewById(R.id.recomm_view);

    }

    /**
     * Only the first attach entry is used. Example: an attach list with one entry whose
     * contentList has 2 items makes the view visible and passes it that entry's id and those
     * items. An empty contentList or an empty attach list makes the view gone.
     */
    private void showAdAttach(HomeItemInfo.RecommendListInfo recommendListInfo) {
        List<HomeItemInfo.AttachRecommendListInfo> infoList = recommendListInfo.attachRecommendList;
        if (!CollectionsUtil.isEmpty(infoList)) {
            HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = infoList.get(0);
            List<HomeItemInfo.ContentListInfo> contentList = attachRecommendListInfo.contentList;
            if (!CollectionsUtil.isEmpty(contentList)) {
                mRecommendAdAttach.setVisibility(VISIBLE);
                mRecommendAdAttach.setAttachAdData(attachRecommendListInfo.id, contentList);
            } else {
                mRecommendAdAttach.setVisibility(GONE);
            }
        } else {
            mRecommendAdAttach.setVisibility(GONE);
        }
    }


    public void setModuleRecommendData(HomeItemInfo.RecommendListInfo moduleInfo) {
        // A null module is ignored, which leaves the previous title, ad and list on screen.
        if (moduleInfo != null) {
            showAdAttach(moduleInfo);
            /**模块的标题*/
            String moduleTitle = moduleInfo.moduleName;
            // A null or empty name becomes an empty title, which clears any text left from an
            // earlier module.
            mTvTitle.setText(!TextUtils.isEmpty(moduleTitle) ? moduleTitle : "");
            /**模块的数据*/
            mHomeRecommendModuleChildView.setRecommendModuleData(moduleInfo.recommendEntityList);
        }
    }

}
