package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchMoreViewHolder;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchViewHolder;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Adapter for anchor search results. A list of exactly one item uses view type 1002 with
 * SearchViewHolder; two or more items use 1001 with SearchMoreViewHolder.
 */
public class SearchAnthorAdapter extends BaseRecyclerAdapter<AnchorInfo.AnthorInfoItem> {

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size, not on the position, so every row in one list
        // shares the same layout.
        return dataList.size() == 1 ? 1002 : 1001;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (getItemViewType(viewType) == 1001) {
            return SearchMoreViewHolder.create(parent);
        } else {
            return SearchViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1001) {
            bindMoreViewHolder(holder, position);
        } else {
            bindSearchViewHolder(holder, position);
        }
    }

    /**
     * Binds rows for lists of two or more. The avatar is loaded through FrescoUtils, which also
     * gets the raw cover string.
     */
    private void bindMoreViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnchorInfo.AnthorInfoItem item = dataList.get(position);
        SearchMoreViewHolder moreHolder = ((SearchMoreViewHolder) holder);
        FrescoUtils.loadImage(moreHolder.avatar, Utils.parseUriOrEmpty(item.userCover), item.userCover);
        // Type 0 shows nickName; every other type shows realName.
        moreHolder.nameText.setText(item.type == 0? item.nickName: item.realName);
        moreHolder.descriptionText.setText(item.description);
        applyRoleIcon(true, item.type, moreHolder.roleText);
        moreHolder.itemView.setOnClickListener(new SearchAnthorAdapter$1(this, item, holder));
    }

    private void bindSearchViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnchorInfo.AnthorInfoItem item = dataList.get(position);
        SearchViewHolder searchHolder = ((SearchViewHolder) holder);
        searchHolder.avatar.setImageURI(Utils.parseUriOrEmpty(item.userCover));
        searchHolder.nameText.setText(item.type == 0? item.nickName: item.realName);
        searchHolder.descriptionText.setText(item.description);
        applyRoleIcon(false, item.type, searchHolder.roleText);
        searchHolder.itemView.setOnClickListener(new SearchAnthorAdapter$2(this, item, holder));
    }

    /**
     * Types 0, 1 and 2 get a role label and background: the radius-8 drawable when isMore, the
     * radius-10 one otherwise. Any other type makes the label INVISIBLE, so it still keeps its
     * space in the row.
     */
    private void applyRoleIcon(boolean isMore, int type, FontTextView view) {
        int roleIconRes = -1;
        int roleIconText = -1;
        switch (type) {
            case 0:
                roleIconRes = isMore? R.drawable.bg_job_icon_anchor_radius_8: R.drawable.bg_job_icon_anchor_radius_10;
                roleIconText = R.string.role_icon_text_anchor;
                break;
            case 1:
                roleIconRes = isMore? R.drawable.bg_job_icon_writer_radius_8: R.drawable.bg_job_icon_writer_radius_10;
                roleIconText = R.string.role_icon_text_writer;
                break;
            case 2:
                roleIconRes = isMore? R.drawable.bg_job_icon_painter_radius_8: R.drawable.bg_job_icon_painter_radius_10;
                roleIconText = R.string.role_icon_text_painter;
                break;
        }
        // -1 remains only when no case matched the type.
        if (roleIconRes == -1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(roleIconText);
            view.setBackgroundResource(roleIconRes);
        }
    }

    /**
     * Used as publish_type by both click listeners. Type 1 gives 32, type 2 gives 33, and type 0
     * or any other value gives 25.
     */
    final int mapPublishType(int type) {
        switch (type) {
            case 1:
                return 32;
            case 2:
                return 33;
        }
        return 25;
    }

}
