/*
 * Binds the rows of a label page to view holders, one holder class per row kind. getItemViewType
 * folds every unknown viewType into the normal module type, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder then picks the binding by the holder's class rather than by
 * the type number. Module rows get a title, a module view and an optional attached block. A
 * resource row shows only the first entity of its list and opens that entity's detail page on tap.
 * The two module binders are static and package-visible, and NewAllLabelCategoryAdapter calls them
 * too.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelAudioViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelHuiBenViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelVideoViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryNormalViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryRecommendViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.view.LabelAttachAdView;

import androidx.constraintlayout.widget.Group;

import java.util.List;

/**
 * The rows that HomePresenter makes for a label page: view types 0, 1 and 2 are single resources
 * (audio, picture book, video), 6 a recommend module, any other a normal module.
 */
public class AllLabelCategoryAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendListInfo> {
    /**
     * These numbers equal the data's viewType values for the kinds kept as they are. The value 5
     * is just the adapter's bucket for everything else, so a data row with viewType 3, 4 or 7 also
     * becomes TYPE_NORMAL.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_HUIBEN = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_NORMAL = 5;
    private static final int TYPE_RECOMMEND = 6;

    /**
     * One static listener serves every resource row. It reads the entity id from the clicked
     * view's tag at click time, so a recycled row only needs a new tag, not a new listener. The
     * cast to Long depends on bindResource having stored the id under R.id.entity_id first.
     */
    private static final View.OnClickListener RESOURCE_CLICK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumpManager.openResourceDetail(v.getContext(), (Long) v.getTag(R.id.entity_id));
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Example: viewType 2 returns 2 (video), 6 returns 6 (recommend module), and 4 returns 5
        // (normal module).
        int viewType = getDataList().get(position).viewType;
        return viewType == TYPE_AUDIO || viewType == TYPE_HUIBEN || viewType == TYPE_VIDEO
                || viewType == TYPE_RECOMMEND ? viewType : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_AUDIO:
                return AllLabelAudioViewHolder.createViewHolder(parent);
            case TYPE_HUIBEN:
                return AllLabelHuiBenViewHolder.createViewHolder(parent);
            case TYPE_VIDEO:
                return AllLabelVideoViewHolder.createViewHolder(parent);
            case TYPE_RECOMMEND:
                return LabelCategoryRecommendViewHolder.createViewHolder(parent);
            default:
                return LabelCategoryNormalViewHolder.createViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeItemInfo.RecommendListInfo info = getDataList().get(position);
        // By this point the holder class was fixed by onCreateViewHolder from the type. Anything
        // that is neither module holder is one of the three resource holders.
        if (holder instanceof LabelCategoryNormalViewHolder) {
            bindNormalModule((LabelCategoryNormalViewHolder) holder, info);
        } else if (holder instanceof LabelCategoryRecommendViewHolder) {
            bindRecommendModule((LabelCategoryRecommendViewHolder) holder, info);
        } else if (!CollectionsUtil.isEmpty(info.recommendEntityList)) {
            bindResource(holder, info.recommendEntityList.get(0));
        }
    }

    /**
     * Fills a resource holder from a single entity. Every kind gets the name, a cover requested at
     * 300x300 and a pay-type icon from the tags, and only picture books add the dynamic label. The
     * final else casts to the audio holder, which holds because onBindViewHolder only calls this
     * for the three resource holders.
     */
    private void bindResource(RecyclerView.ViewHolder holder, HomeItemInfo.RecommendEntityListInfo entity) {
        if (holder instanceof AllLabelHuiBenViewHolder) {
            AllLabelHuiBenViewHolder huiBenHolder = (AllLabelHuiBenViewHolder) holder;
            huiBenHolder.nameView.setText(entity.name);
            FrescoUtils.loadImage(huiBenHolder.coverImage, CoverUtils.withSize300x300(entity.cover));
            LabelUtils.setPayTypeLabel(entity.tags, huiBenHolder.payTypeIcon);
            LabelUtils.setDynamicLabel(entity.tags, huiBenHolder.dynamicTextView);
        } else if (holder instanceof AllLabelVideoViewHolder) {
            AllLabelVideoViewHolder videoHolder = (AllLabelVideoViewHolder) holder;
            videoHolder.nameView.setText(entity.name);
            FrescoUtils.loadImage(videoHolder.coverImage, CoverUtils.withSize300x300(entity.cover));
            LabelUtils.setPayTypeLabel(entity.tags, videoHolder.payTypeIcon);
        } else {
            AllLabelAudioViewHolder audioHolder = (AllLabelAudioViewHolder) holder;
            audioHolder.nameView.setText(entity.name);
            FrescoUtils.loadImage(audioHolder.coverImage, CoverUtils.withSize300x300(entity.cover));
            LabelUtils.setPayTypeLabel(entity.tags, audioHolder.payTypeIcon);
        }
        // The tag and listener are set after the per-kind branch, so every resource kind opens its
        // detail page the same way. Tagging on each bind makes a recycled row open the entity it
        // now shows.
        holder.itemView.setTag(R.id.entity_id, entity.id);
        holder.itemView.setOnClickListener(RESOURCE_CLICK_LISTENER);
    }

    /**
     * Fills a normal module holder. NewAllLabelCategoryAdapter uses it too, so a change here
     * changes both pages.
     */
    static void bindNormalModule(LabelCategoryNormalViewHolder holder, HomeItemInfo.RecommendListInfo info) {
        holder.moduleNameView.setText(info.moduleName);
        holder.normalModuleView.setModuleData(info.recommendEntityList);
        bindAttachAd(holder.attachAdView, holder.attachAdGroup, info);
    }

    /**
     * Fills a recommend module holder in the same way as bindNormalModule. It is also shared with
     * NewAllLabelCategoryAdapter.
     */
    static void bindRecommendModule(LabelCategoryRecommendViewHolder holder, HomeItemInfo.RecommendListInfo info) {
        holder.moduleNameView.setText(info.moduleName);
        holder.recommendModuleView.setRecommendModuleData(info.recommendEntityList);
        bindAttachAd(holder.attachAdView, holder.attachAdGroup, info);
    }

    /**
     * The attached content shows under the module only when the module has one.
     */
    private static void bindAttachAd(LabelAttachAdView attachAdView, Group attachAdGroup, HomeItemInfo.RecommendListInfo info) {
        List<HomeItemInfo.AttachRecommendListInfo> attachList = info.attachRecommendList;
        // A null or empty list hides the whole group and leaves the attached view untouched. A
        // recycled row that showed attached content before therefore stops showing it.
        if (CollectionsUtil.isEmpty(attachList)) {
            attachAdGroup.setVisibility(View.GONE);
            return;
        }
        // Only the first entry's contentList is used, passed together with the module id; any
        // later entries in attachRecommendList are ignored.
        attachAdGroup.setVisibility(View.VISIBLE);
        attachAdView.setAttachAdData(info.moduleId, attachList.get(0).contentList);
    }
}
