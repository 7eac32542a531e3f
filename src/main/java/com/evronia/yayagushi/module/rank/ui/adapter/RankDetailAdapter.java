/*
 * Lists the resources of one ranking, choosing the holder from each item's viewType and filling
 * name, cover and medal through one shared bind. The position stands for the rank, so medals
 * follow list order and not any field of the item. Picture books also show the item's nickName in
 * their dynamic view. Every row opens the resource's detail page on tap.
 */
package com.evronia.yayagushi.module.rank.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.module.rank.ui.viewholder.RankDetailAudioViewHolder;
import com.evronia.yayagushi.module.rank.ui.viewholder.RankDetailHuiBenViewHolder;
import com.evronia.yayagushi.module.rank.ui.viewholder.RankDetailVideoViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.font.FontTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The resources of one ranking in order, by kind (viewType = resourceType: 0 audio, 1 picture
 * book, 2 video); the first three carry a medal; a tap opens the resource's detail page.
 */
public class RankDetailAdapter extends BaseRecyclerAdapter<RankDetailInfo.ResourceList> {

    /**
     * Indexed by position: positions 0, 1 and 2 get the first, second and third medal. The array
     * length sets how many rows show a medal.
     */
    private static final int[] MEDALS = {R.drawable.rank_medal_first, R.drawable.rank_medal_second, R.drawable.rank_medal_third};

    @Override
    public int getItemViewType(int position) {
        // The data's viewType is returned unchanged. onCreateViewHolder maps 1 and 2 to their
        // holders and sends every other value, such as 0 or 7, to the audio holder.
        return getDataList().get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return RankDetailHuiBenViewHolder.create(parent);
        } else if (viewType == 2) {
            return RankDetailVideoViewHolder.create(parent);
        }
        return RankDetailAudioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RankDetailInfo.ResourceList item = getDataList().get(position);
        if (holder instanceof RankDetailHuiBenViewHolder) {
            RankDetailHuiBenViewHolder huiBen = (RankDetailHuiBenViewHolder) holder;
            bind(item, position, huiBen.nameView, huiBen.imageView, huiBen.rankView);
            huiBen.dynamicView.setText(item.nickName);
        } else if (holder instanceof RankDetailVideoViewHolder) {
            RankDetailVideoViewHolder video = (RankDetailVideoViewHolder) holder;
            bind(item, position, video.nameView, video.imageView, video.rankView);
        } else {
            RankDetailAudioViewHolder audio = (RankDetailAudioViewHolder) holder;
            bind(item, position, audio.nameView, audio.imageView, audio.rankView);
        }
        // A new listener on each bind captures the current item, so a recycled row opens the
        // resource it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.openResourceDetail(v.getContext(), item.id);
            }
        });
    }

    private void bind(RankDetailInfo.ResourceList item, int position, FontTextView nameView, SimpleDraweeView imageView, ImageView rankView) {
        nameView.setText(item.name);
        // An empty or null cover clears the image with a null Uri instead of skipping the call, so
        // a recycled row does not keep its previous cover.
        if (!TextUtils.isEmpty(item.cover)) {
            imageView.setImageURI(Uri.parse(item.cover));
        } else {
            imageView.setImageURI((Uri) null);
        }
        // Example: position 1 shows the second medal, while position 3 and later hide the medal
        // view. Hiding it also removes a medal left over from an earlier bind of the same holder.
        if (position < MEDALS.length) {
            rankView.setImageResource(MEDALS[position]);
            rankView.setVisibility(View.VISIBLE);
        } else {
            rankView.setVisibility(View.GONE);
        }
    }
}
