/*
 * Binds a subject's levels to cards and tracks one selected position. Each bind fills a card's
 * texts, hides every count group whose count is 0, and shows the selected icon only on the
 * selected position. It also sets a card colour from the level's bgColor, or the first card's
 * default colour when bgColor is missing or unreadable. A tap records the tapped position as
 * selected and hands the level's id and name to the listener. Neither the click nor
 * setSelectedPosition refreshes rows, so other cards' icons change only when they are rebound, for
 * example through refreshItem.
 */
package com.evronia.yayagushi.module.subject.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.evronia.yayagushi.module.subject.ui.viewholder.CourseLevelListViewHolder;

import java.util.List;

/**
 * The level cards of a subject; the card at the selected position carries the selected icon.
 */
public class CourseLevelListAdapter extends RecyclerView.Adapter<CourseLevelListViewHolder> {

    /**
     * Receives the tapped position with that level's id and name.
     */
    public interface OnClickListeners {
        void onItemClick(int position, long levelId, String levelName);
    }

    private final Context context;
    private List<CourseLevelData.LevelBean> levelList;
    /**
     * Starts at 0, so the first card carries the selected icon until another position is set.
     */
    private int selectedPosition;
    private OnClickListeners onClickListeners;
    /**
     * Background colour of the first card created, used to reset recycled cards before a level's
     * own colour is applied.
     */
    private ColorStateList defaultBackground;

    public CourseLevelListAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListeners(OnClickListeners onClickListeners) {
        this.onClickListeners = onClickListeners;
    }

    /**
     * Keeps the caller's list itself and rebinds every card.
     */
    public void setData(List<CourseLevelData.LevelBean> levelList) {
        this.levelList = levelList;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        // A null list counts as 0 levels, so nothing is bound before setData.
        return levelList == null ? 0 : levelList.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify; the new selection shows only after the affected rows are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    @NonNull
    @Override
    public CourseLevelListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CourseLevelListViewHolder holder = CourseLevelListViewHolder.create(parent);
        // Captured once, from the first holder, before any level colour has been set on it.
        if (defaultBackground == null)
            defaultBackground = holder.background.getCardBackgroundColor();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseLevelListViewHolder holder, int position) {
        final CourseLevelData.LevelBean level = levelList.get(position);
        holder.levelTitle.setText(level.name);
        holder.ageRange.setText(level.age);
        holder.prompt.setText(level.feature);
        holder.subtitle.setText(level.subTitle);
        // The arrow shows only when there is a subtitle; null and empty both hide it.
        holder.subtitleArrow.setVisibility(TextUtils.isEmpty(level.subTitle) ? View.GONE : View.VISIBLE);
        holder.pictureCount.setText(String.valueOf(level.interactionCount));
        // Example: a level with 0 audio items and 3 videos shows the video group with "3" and
        // hides the audio group.
        holder.pictureCountGroup.setVisibility(level.interactionCount > 0 ? View.VISIBLE : View.GONE);
        holder.audioCount.setText(String.valueOf(level.audioCount));
        holder.audioCountGroup.setVisibility(level.audioCount > 0 ? View.VISIBLE : View.GONE);
        holder.videoCount.setText(String.valueOf(level.videoCount));
        holder.videoCountGroup.setVisibility(level.videoCount > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected cards have
        // the same layout.
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // Reset first, so a recycled card does not keep the previous level's colour when this
        // level has none or an unreadable one.
        holder.background.setCardBackgroundColor(defaultBackground);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, caught
        // below.
        if (!TextUtils.isEmpty(level.bgColor)) {
            try {
                holder.background.setCardBackgroundColor(Color.parseColor(level.bgColor));
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour keeps the card's own background.
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, since rows may have
                // moved; NO_POSITION means the row is no longer in the adapter.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION)
                    return;
                // Recorded without notifying, so the previously selected card keeps its icon until
                // it is rebound.
                selectedPosition = clicked;
                if (onClickListeners != null)
                    onClickListeners.onItemClick(clicked, level.id, level.name);
            }
        });
    }
}
