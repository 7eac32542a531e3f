/*
 * Routes each RecommendEntityListInfo to one of six holder kinds by its viewType. getItemViewType
 * folds the entity's value into a known type, onCreateViewHolder calls the matching create method
 * and onBindViewHolder the matching bind method. A subclass supplies each create and bind pair and
 * can rely on a bind method only receiving holders from the create method of the same type.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;

/**
 * The entities of one home module, in six item types chosen by the entity's viewType: audio (0),
 * picture book (1), video (2), the module header with its banner (3), the attached content
 * (5), anything else.
 */
public abstract class BaseHomeRecyclerAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {
    /**
     * These constants equal the viewType values the entities carry, so known values pass through
     * getItemViewType unchanged.
     */
    protected static final int TYPE_AUDIO = 0;
    protected static final int TYPE_PICTURE_BOOK = 1;
    protected static final int TYPE_VIDEO = 2;
    protected static final int TYPE_HEADER = 3;
    protected static final int TYPE_ATTACH = 5;
    /**
     * There is no type 4 here; an entity with viewType 4 lands in this bucket like any other
     * unlisted value.
     */
    protected static final int TYPE_OTHER = 6;

    @Override
    public int getItemViewType(int position) {
        int viewType = getDataList().get(position).viewType;
        switch (viewType) {
            case TYPE_AUDIO:
            case TYPE_PICTURE_BOOK:
            case TYPE_VIDEO:
            case TYPE_HEADER:
            case TYPE_ATTACH:
                return viewType;
            // Example: viewType 4, 7 or -1 all return 6, so RecyclerView pools them as one holder
            // kind.
            default:
                return TYPE_OTHER;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType here has already been folded by getItemViewType, so the default branch only
        // receives TYPE_OTHER.
        switch (viewType) {
            case TYPE_AUDIO:
                return createAudioHolder(parent, viewType);
            case TYPE_PICTURE_BOOK:
                return createPictureBookHolder(parent, viewType);
            case TYPE_VIDEO:
                return createVideoHolder(parent, viewType);
            case TYPE_HEADER:
                return createHeaderHolder(parent, viewType);
            case TYPE_ATTACH:
                return createAttachHolder(parent, viewType);
            default:
                return createOtherHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the position picks the same branch creation did, so each bind
        // method gets the holder class its create method made.
        switch (getItemViewType(position)) {
            case TYPE_AUDIO:
                bindAudio(holder, position);
                break;
            case TYPE_PICTURE_BOOK:
                bindPictureBook(holder, position);
                break;
            case TYPE_VIDEO:
                bindVideo(holder, position);
                break;
            case TYPE_HEADER:
                bindHeader(holder, position);
                break;
            case TYPE_ATTACH:
                bindAttach(holder, position);
                break;
            default:
                bindOther(holder, position);
                break;
        }
    }

    protected abstract RecyclerView.ViewHolder createAudioHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindAudio(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createPictureBookHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindPictureBook(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createVideoHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindVideo(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindHeader(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createAttachHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindAttach(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindOther(RecyclerView.ViewHolder holder, int position);
}
