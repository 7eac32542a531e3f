/*
 * Caches the four child views of a module header row so that binding code can fill in a module
 * name and an optional banner part. The banner part is a container plus an image and a name. The
 * factory inflates the header layout without attaching it and wraps it.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class HomeModuleHeaderViewHolder extends RecyclerView.ViewHolder{

    /**
     * Only the LinearLayout itself is held here, so binding code can show or hide the whole banner
     * block through this one view rather than through its children one by one.
     */
    public LinearLayout bannerContainer;
    public FontTextView moduleName;
    public RoundDraweeView bannerImage;
    public FontTextView bannerName;

    public HomeModuleHeaderViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if its id is missing from the inflated layout, and a mismatched
        // view type makes the cast throw.
        bannerContainer = (LinearLayout)itemView.findViewById(R.id.ll_module_banner);
        moduleName = (FontTextView)itemView.findViewById(R.id.tv_module_name);
        bannerImage = (RoundDraweeView) itemView.findViewById(R.id.iv_banner_image);
        bannerName = (FontTextView)itemView.findViewById(R.id.tv_banner_name);
    }

    /**
     * The parent supplies the layout params, while false keeps the row detached so RecyclerView
     * can add it itself.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recom_module_header, parent, false);
        return new HomeModuleHeaderViewHolder(root);
    }
}
