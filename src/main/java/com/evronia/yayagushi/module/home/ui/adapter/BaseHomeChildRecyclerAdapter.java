/*
 * Concrete subclass of BaseHomeRecyclerAdapter in which every holder factory returns null and
 * every bind method is empty. It gives the section hooks a do-nothing default. A subclass that
 * displays a given section type needs to override both that type's create method and its bind
 * method.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

public class BaseHomeChildRecyclerAdapter extends BaseHomeRecyclerAdapter {

    /**
     * Returns null for audio items. A subclass showing audio must supply a real holder here and
     * fill it in bindAudio.
     */
    @Override
    protected RecyclerView.ViewHolder createAudioHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindAudio(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createPictureBookHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindPictureBook(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createVideoHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindVideo(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createAttachHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindAttach(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Any item type not covered by the named sections lands here, which also has no holder by
     * default.
     */
    @Override
    protected RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindOther(RecyclerView.ViewHolder holder, int position) {

    }
}
