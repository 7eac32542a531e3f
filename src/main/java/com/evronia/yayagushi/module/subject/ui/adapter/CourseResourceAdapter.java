/*
 * Shows a course's resources as one list. An optional attach column takes position 0 and every
 * resource follows, offset by attachCount. getItemViewType picks TYPE_ATTACH for the header and
 * otherwise the resource's own resourceType, which selects the holder class. A resource row is
 * marked read when listenRecordMap has an entry for its id. Taps go to the listener: the header
 * hands on its columnList, and a resource row hands on its id, cover and resourceType.
 * setAttachColumn does not notify, so it should come before the setResourceList that refreshes the
 * rows.
 */
package com.evronia.yayagushi.module.subject.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.model.subject.CourseResourceData;
import com.evronia.yayagushi.module.subject.ui.viewholder.BaseCourseListViewHolder;
import com.evronia.yayagushi.module.subject.ui.viewholder.CourseAttachViewHolder;
import com.evronia.yayagushi.module.subject.ui.viewholder.CourseListAudioViewHolder;
import com.evronia.yayagushi.module.subject.ui.viewholder.CourseListHuiBenViewHolder;
import com.evronia.yayagushi.module.subject.ui.viewholder.CourseListVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.LabelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The resources of a course: an optional attach column first (its head opens the presentation),
 * then one row per resource, laid out by resourceType (0 audio, 1 picture book, 2 video).
 */
public class CourseResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAdapterClickListener {
        void onResourceClick(long resourceId, String albumCoverUrl, int resourceType);

        void onPresentationClick(List<ExtraInfo> extraInfoList);
    }

    /**
     * Kept apart from the resource types 0, 1 and 2, so the header never shares a holder with a
     * resource.
     */
    private static final int TYPE_ATTACH = 100;

    /**
     * Listen records keyed by the resource id as a string; may be null, and then no row is marked
     * read.
     */
    private final Map<String, ListenRecord> listenRecordMap;
    /**
     * The adapter's own list: setResourceList copies the given items in and addResourceList
     * appends to it.
     */
    private final List<CourseResourceData.ResourceListBean> resourceList = new ArrayList<>();
    /**
     * Null means no header, and resources then start at position 0.
     */
    private CourseResourceData.AttachColumnBean attachColumn;
    private OnAdapterClickListener onAdapterClickListener;

    public CourseResourceAdapter(Map<String, ListenRecord> listenRecordMap) {
        this.listenRecordMap = listenRecordMap;
    }

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.onAdapterClickListener = listener;
    }

    /**
     * Changes positions without notifying, so a following setResourceList is what refreshes the
     * list.
     */
    public void setAttachColumn(CourseResourceData.AttachColumnBean attachColumn) {
        this.attachColumn = attachColumn;
    }

    /**
     * Replaces all rows; a null list leaves only the header, if any.
     */
    public void setResourceList(List<CourseResourceData.ResourceListBean> list) {
        resourceList.clear();
        if (list != null)
            resourceList.addAll(list);
        notifyDataSetChanged();
    }

    public void addResourceList(List<CourseResourceData.ResourceListBean> list) {
        if (list != null && list.size() > 0) {
            // Start counts the header too: with a header and 20 resources the new rows start at
            // position 21.
            int start = getItemCount();
            resourceList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    private int attachCount() {
        // The header takes one position when present, 0 otherwise.
        return attachColumn == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return attachCount() + resourceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < attachCount())
            return TYPE_ATTACH;
        // Example: with a header, position 1 reads resourceList[0].resourceType.
        return resourceList.get(position - attachCount()).resourceType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0, and any type not listed, is laid out as an audio row.
        switch (viewType) {
            case TYPE_ATTACH:
                return CourseAttachViewHolder.create(parent);
            case 1:
                return CourseListHuiBenViewHolder.create(parent);
            case 2:
                return CourseListVideoViewHolder.create(parent);
            default:
                return CourseListAudioViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header is recognised by its holder class rather than by position.
        if (holder instanceof CourseAttachViewHolder) {
            final CourseResourceData.AttachColumnBean column = attachColumn;
            CourseAttachViewHolder attachHolder = (CourseAttachViewHolder) holder;
            // Without a cover, the head image is left as it was.
            if (column.cover != null)
                attachHolder.headImage.setImageURI(column.cover);
            attachHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onPresentationClick(column.columnList);
                }
            });
            return;
        }
        // Shifts by the header count to reach the resource bound at this position.
        final CourseResourceData.ResourceListBean item = resourceList.get(position - attachCount());
        // The cast relies on every non-header holder created above being a
        // BaseCourseListViewHolder.
        BaseCourseListViewHolder itemHolder = (BaseCourseListViewHolder) holder;
        itemHolder.nameText.setText(item.name);
        if (item.cover != null)
            itemHolder.coverImage.setImageURI(CoverUtils.withSize300x300(item.cover));
        LabelUtils.setPayTypeLabel(item.tags, itemHolder.payTypeIcon);
        // A resource with a listen record is marked as read.
        boolean read = listenRecordMap != null && listenRecordMap.get(String.valueOf(item.id)) != null;
        // The listen record lookup uses String.valueOf(item.id), matching the map's string keys.
        itemHolder.readStatus.setVisibility(read ? View.VISIBLE : View.GONE);
        // The label is set on every bind, but only shows for a read row.
        itemHolder.readStatus.setText(R.string.course_resource_read);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterClickListener != null)
                    onAdapterClickListener.onResourceClick(item.id, item.cover, item.resourceType);
            }
        });
    }
}
