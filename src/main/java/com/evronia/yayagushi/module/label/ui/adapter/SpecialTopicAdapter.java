/*
 * Binds special-topic resources from the base adapter's data list into SpecialTopicHolder rows and
 * routes taps on them. Each bind sets the name, a type icon, a 300x300-sized cover shown through
 * Fresco and a pay-type label taken from the tags, then replaces the row's click listener. A tap
 * plays a click animation, and only once that ends does it open a video, resume one from its
 * listen record, or open a resource detail page, depending on resourceType.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.SpecialTopicHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

public class SpecialTopicAdapter extends BaseRecyclerAdapter<SpecialTopicInfo.SpecialTopicResource> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SpecialTopicHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a SpecialTopicHolder for every view
        // type.
        SpecialTopicHolder viewHolder = (SpecialTopicHolder) holder;
        SpecialTopicInfo.SpecialTopicResource resource = getDataList().get(position);

        viewHolder.nameView.setText(resource.name);
        // resourceType 2 picks label_video, 0 picks label_audio, and any other value, including
        // unexpected ones, falls through to label_picture_book.
        viewHolder.resTypeIcon.setImageResource(
                resource.resourceType == 2 ? R.drawable.label_video :
                        (resource.resourceType == 0 ? R.drawable.label_audio : R.drawable.label_picture_book));

        FrescoUtils.displayImage(viewHolder.coverImage,
                CoverUtils.withSize300x300(resource.cover));

        // The listener is set anew on every bind, so a recycled row never keeps the previous
        // item's type and id.
        bindClickListener(holder, resource.resourceType, resource.id);

        LabelUtils.setPayTypeLabel(resource.tags, viewHolder.payTypeIcon);

    }

    /*
    * 目标列表条目 点击监听
    * */
    private void bindClickListener(RecyclerView.ViewHolder holder, final int resourceType, final long id) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick(final View view) {
                AnimUtils.playClickAnim(view, view.getContext(), new OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Only type 2 looks up the listen record. With a record, playVideo resumes
                        // from chapterSection and from chapterPosition multiplied by 1000, so a
                        // stored 42 becomes 42000. Without one, openVideo is called with false.
                        // Every other type, 0 included, goes to the detail page.
                        if (resourceType == 2) {
                            ListenRecord record =
                                    ListenRecordDatabaseHelper.getListenRecord(id);
                            if (record != null) {
                                long chapterPosition = record.chapterPosition;
                                int chapterSection = record.chapterSection;
                                JumpManager.playVideo(view.getContext(), id, true, chapterPosition * 1000, chapterSection);
                            } else {
                                JumpManager.openVideo(view.getContext(), id, false);
                            }
                        } else {
                            JumpManager.openResourceDetail(view.getContext(), id);
                        }
                    }
                });
            }
        });
    }
}
