/*
 * Cell holder that inflates its own layout and, on top of the base class's shared views, binds one
 * extra text view, dynamic.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class UserCenterHuiBenViewHolder extends BaseUserCenterViewHolder {

    public FontTextView dynamic;

    public UserCenterHuiBenViewHolder(View itemView) {
        super(itemView);
        dynamic = itemView.findViewById(R.id.tv_dynamic);
    }

    /**
     * Returns the base ViewHolder type, so reaching dynamic or the base fields needs a cast back
     * to this class.
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.user_center_huiben_layout,
                parent,
                false);
        return new UserCenterHuiBenViewHolder(view);
    }
}
