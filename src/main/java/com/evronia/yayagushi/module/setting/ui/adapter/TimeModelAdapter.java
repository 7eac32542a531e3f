/*
 * Lists TimeModel options with a single selected position, starting at 0. Only the selected row
 * shows remainTime, and the others show blank. Changing the selection, through setSelectPosition
 * or a tap, rebinds every row, while setRemainTime rebinds only the selected row, so a countdown
 * can be pushed often without redrawing the list.
 */
package com.evronia.yayagushi.module.setting.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.setting.TimeModel;

import java.util.List;

/**
 * Sleep-timer options; the selected one is marked and shows the remaining time when it counts down.
 */
public class TimeModelAdapter extends RecyclerView.Adapter<TimeModelAdapter.TimeHolder> {

    public interface OnItemClickListener {
        void onItemClick(TimeModel timeModel);
    }

    private final int contentType;
    private final List<TimeModel> datas;
    private final OnItemClickListener listener;
    /**
     * Starts at 0, so the first option is marked until something else is selected.
     */
    private int selectPosition;
    /**
     * Shown only on the selected row; empty until setRemainTime is called.
     */
    private String remainTime = "";

    public TimeModelAdapter(int contentType, List<TimeModel> datas, OnItemClickListener listener) {
        this.contentType = contentType;
        this.datas = datas;
        this.listener = listener;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * remainTime is not cleared when the selection moves, so a newly selected row shows the last
     * value until the next call.
     */
    public void setRemainTime(TimeModel mode, String remainTime) {
        this.remainTime = remainTime;
        notifyItemChanged(selectPosition);
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_time, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {
        final TimeModel model = datas.get(position);
        // Compared with the bind position; the click handler reads the current adapter position
        // instead.
        boolean selected = position == selectPosition;
        holder.itemView.setSelected(selected);
        holder.text.setText(model.text);
        holder.remain.setText(selected ? remainTime : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or the data changed after layout; the
                // tap is ignored then.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                selectPosition = clicked;
                // The whole list is rebound so the previous row loses its mark and its
                // remaining-time text.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder runs only for positions below this count, so a null list is never
        // indexed there.
        return datas == null ? 0 : datas.size();
    }

    static class TimeHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView remain;

        TimeHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_time_text);
            remain = itemView.findViewById(R.id.tv_remain_time);
        }
    }
}
