package com.evronia.yayagushi.module.home.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Supplies empty defaults for all six item types of BaseHomeRecyclerAdapter. Each create method
 * returns a null holder and each bind method does nothing, so a type used unchanged has no view.
 */
public class BaseHomeChildRecyclerAdapter extends BaseHomeRecyclerAdapter {

    @Override
    protected RecyclerView.ViewHolder createItemTypeA(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeA(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemTypeB(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeB(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemTypeC(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeC(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemTypeD(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeD(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemTypeE(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeE(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder createItemTypeF(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    protected void bindItemTypeF(RecyclerView.ViewHolder holder, int position) {

    }
}
