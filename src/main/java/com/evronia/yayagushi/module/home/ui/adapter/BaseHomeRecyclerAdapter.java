package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;

/**
 * The entities of one home module, in six item types chosen by the entity's viewType: A audio (0),
 * B picture book (1), C video (2), D the module header with its banner (3), E the attached content
 * (5), F anything else.
 */
public abstract class BaseHomeRecyclerAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {
    protected static final int TYPE_A = 0;
    protected static final int TYPE_B = 1;
    protected static final int TYPE_C = 2;
    protected static final int TYPE_D = 3;
    protected static final int TYPE_E = 5;
    protected static final int TYPE_F = 6;

    @Override
    public int getItemViewType(int position) {
        int viewType = getDataList().get(position).viewType;
        switch (viewType) {
            case TYPE_A:
            case TYPE_B:
            case TYPE_C:
            case TYPE_D:
            case TYPE_E:
                return viewType;
            default:
                return TYPE_F;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_A:
                return createItemTypeA(parent, viewType);
            case TYPE_B:
                return createItemTypeB(parent, viewType);
            case TYPE_C:
                return createItemTypeC(parent, viewType);
            case TYPE_D:
                return createItemTypeD(parent, viewType);
            case TYPE_E:
                return createItemTypeE(parent, viewType);
            default:
                return createItemTypeF(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_A:
                bindItemTypeA(holder, position);
                break;
            case TYPE_B:
                bindItemTypeB(holder, position);
                break;
            case TYPE_C:
                bindItemTypeC(holder, position);
                break;
            case TYPE_D:
                bindItemTypeD(holder, position);
                break;
            case TYPE_E:
                bindItemTypeE(holder, position);
                break;
            default:
                bindItemTypeF(holder, position);
                break;
        }
    }

    protected abstract RecyclerView.ViewHolder createItemTypeA(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeA(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemTypeB(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeB(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemTypeC(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeC(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemTypeD(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeD(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemTypeE(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeE(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder createItemTypeF(ViewGroup viewGroup, int viewType);

    protected abstract void bindItemTypeF(RecyclerView.ViewHolder holder, int position);
}
