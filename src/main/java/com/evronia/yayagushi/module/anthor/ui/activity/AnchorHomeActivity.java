/*
 * Shows an announcer's profile and resources in one list that pages as the user scrolls. onCreate
 * turns publish_type into a content type and asks AnchorHomePresenter for the first page. The
 * presenter answers through showAnchorHomeList, which replaces the rows for a fresh load or
 * appends them for load mode 2, and keeps resourceCount as the offset of the next page.
 * AnchorAdapter reads the shared items list and binds each row as a resource, the profile, or a
 * placeholder.
 */
package com.evronia.yayagushi.module.anthor.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.anthor.AnchorHomeData;
import com.evronia.yayagushi.module.anthor.mvp.contract.AnchorHomeContract;
import com.evronia.yayagushi.module.anthor.mvp.model.AnchorHomeDataModel;
import com.evronia.yayagushi.module.anthor.mvp.presenter.AnchorHomePresenter;
import com.evronia.yayagushi.pt.JumpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An announcer's page (publish types 25, 32 audio, 33 video): the profile, then the resources of
 * "user_id" a page of 20 at a time; a resource opens its detail page.
 */
public class AnchorHomeActivity extends BaseActivity implements AnchorHomeContract.View {

    private static final int PAGE_SIZE = 20;

    private AnchorHomePresenter presenter;
    private RecyclerView recyclerView;
    private final List<AnchorHomeData> items = new ArrayList<>();
    private String userId;
    private int contentType;
    /**
     * Counts only rows that carry a resource, not the profile row, and is used as the offset of
     * the next page.
     */
    private int resourceCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_act_home);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AnchorAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Paging starts once the list rests at its bottom and at least one resource has
                // loaded, so an announcer with no resources never asks for more. For example,
                // after a first page with 20 resources, the next call asks from offset 20 with
                // load mode 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && resourceCount > 0) {
                    presenter.loadHome(userId, contentType, resourceCount, PAGE_SIZE, 2);
                }
            }
        });
        userId = getIntent().getStringExtra("user_id");
        int publishType = getIntent().getIntExtra("publish_type", 25);
        // Type 32 gives 1 and 33 gives 2; 25, the default, and any other type give 0.
        contentType = publishType == 32 ? 1 : publishType == 33 ? 2 : 0;
        presenter = new AnchorHomePresenter(new AnchorHomeDataModel(), this);
        // Load mode 0 at offset 0 is the first page, which showAnchorHomeList treats as a
        // replacement.
        presenter.loadHome(userId, contentType, 0, PAGE_SIZE, 0);
    }

    @Override
    public View getContainerView() {
        return recyclerView;
    }

    @Override
    public void showAnchorHomeList(List<AnchorHomeData> list, int loadMode) {
        // Any mode other than 2 is a fresh load, so the rows and the counter restart together and
        // the counter keeps matching the resource rows shown.
        if (loadMode != 2) {
            items.clear();
            resourceCount = 0;
        }
        for (AnchorHomeData data : list) {
            if (data.resource != null) {
                resourceCount++;
            }
            // The title follows the nickname of a viewType 3 row, the same row the adapter binds
            // as the profile.
            if (data.userDetail != null && data.userDetail.user != null && data.viewType == 3) {
                ((TextView) findViewById(R.id.title_tv)).setText(data.userDetail.user.nickName);
            }
        }
        items.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to stop before the activity's own teardown. It is null only if
        // onCreate stopped before creating it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private class AnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The row's own viewType is reported, but every type inflates the same layout.
            return items.get(position).viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anchor_item_home, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AnchorHomeData data = items.get(position);
            TextView nameText = holder.itemView.findViewById(R.id.name_tv);
            TextView descText = holder.itemView.findViewById(R.id.desc_tv);
            // Holders are recycled, so the listener is cleared first. Otherwise a profile or
            // placeholder row could keep the click of a resource row it showed before.
            holder.itemView.setOnClickListener(null);
            if (data.resource != null) {
                nameText.setText(data.resource.name);
                descText.setText(getString(R.string.anchor_chapter_count, data.resource.totalChapter));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpManager.openResourceDetail(v.getContext(), data.resource.id);
                    }
                });
            } else if (data.viewType == 3 && data.userDetail != null && data.userDetail.user != null) {
                nameText.setText(data.userDetail.user.nickName);
                descText.setText(data.userDetail.user.description);
            } else {
                nameText.setText(R.string.anchor_no_resource);
                descText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
