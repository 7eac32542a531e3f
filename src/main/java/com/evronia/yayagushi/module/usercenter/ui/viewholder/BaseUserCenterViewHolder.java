/*
 * Shared base for the user-center item holders: it binds the image, name, delete, pay-type and
 * stub views, so each subclass only inflates its own layout and looks up any extra views.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public abstract class BaseUserCenterViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView deleteButton;
    /**
     * Keeps the ViewStub itself, and a ViewStub can be inflated only once before it leaves the
     * hierarchy, so inflating it again on a recycled holder throws.
     */
    public ViewStub downloadedCountStub;
    // Not bound here; left for subclasses or callers to set.
    public FontTextView subtitle;
    public ImageView payTypeIcon;

    public BaseUserCenterViewHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        image = itemView.findViewById(R.id.iv_image);
        deleteButton = itemView.findViewById(R.id.iv_delete);
        payTypeIcon = itemView.findViewById(R.id.iv_pay_type);
        downloadedCountStub = itemView.findViewById(R.id.vs_downloaded_count);
    }
}
