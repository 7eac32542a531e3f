/*
 * Caches a record row's name text and delete icon; create inflates filter_record_list_item against
 * the parent without attaching it.
 */
package com.evronia.yayagushi.module.filter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class FilterRecordViewHolder extends RecyclerView.ViewHolder {
    public FontTextView recordNameView;
    public ImageView deleteIcon;

    public FilterRecordViewHolder(View itemView) {
        super(itemView);

        recordNameView = (FontTextView) itemView.findViewById(R.id.tv_record_name);
        // Both lookups are cast; a view of another type under these ids throws ClassCastException.
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
    }

    public static FilterRecordViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_record_list_item, parent, false);
        return new FilterRecordViewHolder(view);
    }

}
