/*
 * Packs the chosen chapter id and the resource detail into arguments. When its view is created, it
 * hands those same arguments to a new PictureChapterFragment in its container. The click callback
 * can be set before or after that fragment exists: it is kept in a field and also passed on if the
 * fragment is already there.
 */
package com.evronia.yayagushi.module.detail.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseAbstractChapterFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.PictureChapterFragment;

/**
 * Slide-in catalogue of a picture book's chapters, holding a PictureChapterFragment.
 */
public class PictureChapterDialogFragment extends BaseSlideDialogFragment {

    /**
     * Kept so the callback can still be given to the child fragment created later in
     * onViewCreated.
     */
    private PictureChapterFragment.OnItemClickCallback itemClickCallback;
    private PictureChapterFragment chapterFragment;

    public static PictureChapterDialogFragment newInstance(long selectedChapterId, ResourceDetail resourceDetail) {
        Bundle args = new Bundle();
        args.putLong(BaseAbstractChapterFragment.KEY_SELECTED_CHAPTER_ID, selectedChapterId);
        args.putSerializable(BaseAbstractChapterFragment.KEY_RESOURCE_DETAIL, resourceDetail);
        // extraResourceType is a key from the base class; 1 marks a picture-book resource, the
        // same value getContentType returns.
        args.putInt(extraResourceType, 1);
        PictureChapterDialogFragment fragment = new PictureChapterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PictureChapterDialogFragment setOnItemClickCallback(PictureChapterFragment.OnItemClickCallback callback) {
        this.itemClickCallback = callback;
        if (chapterFragment != null) {
            chapterFragment.setOnItemClickCallback(callback);
        }
        return this;
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.detail_dlg_picture_chapter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.detail_chapter_title));
        // The child reads this dialog's own arguments, so both use the same chosen chapter and
        // detail; it also gets a reference back to this dialog.
        chapterFragment = PictureChapterFragment.newInstance(getArguments()).setOnItemClickCallback(itemClickCallback);
        chapterFragment.setDialogFragment(this);
        // Allowing state loss lets the child go in even if the state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, chapterFragment).commitAllowingStateLoss();
    }

    @Override
    protected int getContentType() {
        return 1;
    }
}
