/*
 * Shows one picture chapter as a cover image with its section number and a lock badge; create
 * inflates the row, and bind fills every view from a ChapterItem so a recycled holder can take any
 * item.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.utils.Utils;

public class PictureChapterViewHolder extends RecyclerView.ViewHolder {

    public View coverLayout;
    private ImageView lockIcon;
    private TextView sectionText;
    private SimpleDraweeView coverImage;

    public PictureChapterViewHolder(View itemView) {
        super(itemView);
        lockIcon = itemView.findViewById(R.id.lock_iv);
        sectionText = itemView.findViewById(R.id.section_tv);
        coverImage = itemView.findViewById(R.id.cover_iv);
        coverLayout = itemView.findViewById(R.id.cover_layout);
    }

    public static PictureChapterViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_item_chapter_picture, parent, false);
        return new PictureChapterViewHolder(view);
    }

    public void bind(ChapterItem chapterItem) {
        // The lock is hidden when the chapter is free, already bought or free for VIP, and shown
        // otherwise; both branches set the visibility, so a recycled row never keeps the previous
        // item's lock state.
        if (chapterItem.isFreeOrHadBuy() || chapterItem.isVipFree()) {
            lockIcon.setVisibility(View.GONE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        sectionText.setText(String.valueOf(chapterItem.section));
        coverImage.setImageURI(Utils.parseUriOrEmpty(chapterItem.cover));
    }
}
