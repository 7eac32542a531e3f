/*
 * Fills a description panel from a ResourceDetail and links its jump view to the inherited scroll
 * listener's load-more callback. The parent class supplies the layout inflation and the fields
 * used here (hasExtraInfo, scrollListener, resourceNameView, resourceDescView); this class only
 * picks the layout and binds name and description text.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceDetail;

/**
 * Description panel of an audio resource: name, description, authors and labels; "more" goes on
 * to the recommendations.
 */
public class AudioDetailDescBoardFragment extends DetailDescBoardFragment {

    public static AudioDetailDescBoardFragment newInstance(Bundle args) {
        AudioDetailDescBoardFragment fragment = new AudioDetailDescBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View moreView = view.findViewById(R.id.resource_des_jump_tv);
        // INVISIBLE rather than GONE keeps the view's space in the layout, so the other views stay
        // where they are whether or not there is extra info.
        moreView.setVisibility(hasExtraInfo ? View.VISIBLE : View.INVISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (scrollListener != null) {
                    scrollListener.onLoadMore();
                }
            }
        });
        return view;
    }

    @Override
    protected void onBindDetail(ResourceDetail detail) {
        if (detail == null) {
            return;
        }
        // Trimming strips surrounding whitespace from the name; a null name leaves the view empty.
        resourceNameView.setText(detail.name == null ? null : detail.name.trim());
        // isEmpty covers both null and "", and GONE removes the description from the layout
        // entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(detail.desc)) {
            resourceDescView.setVisibility(View.GONE);
        } else {
            resourceDescView.setVisibility(View.VISIBLE);
            resourceDescView.setText(detail.desc);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.detail_lat_entity_audio_des;
    }
}
