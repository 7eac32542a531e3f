/*
 * Searches anchors by the keyword passed in, which also serves as the title, and shows them in a
 * SearchAnthorAdapter. onCreate asks AnthorMorePresenter for the first batch in load mode 0. Each
 * later request, made when the list rests at its bottom, uses load mode 2. The presenter answers
 * through showAnchorInfo, which replaces the adapter's data for a fresh load and appends for mode
 * 2.
 */
package com.evronia.yayagushi.module.anthor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.module.anthor.mvp.contract.AnthorMoreContract;
import com.evronia.yayagushi.module.anthor.mvp.model.AnchorMoreDataModel;
import com.evronia.yayagushi.module.anthor.mvp.presenter.AnthorMorePresenter;
import com.evronia.yayagushi.module.search.ui.adapter.SearchAnthorAdapter;

/**
 * Every anchor found for the search keyword in the "keyword" extra, 20 at a time; scrolling to the
 * end fetches the next page.
 */
public class AnchorMoreActivity extends BaseActivity implements AnthorMoreContract.View {

    private RecyclerView recyclerView;
    private SearchAnthorAdapter adapter;
    private AnthorMorePresenter presenter;
    private String keyword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_more_act_layout);
        keyword = getIntent().getStringExtra("keyword");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(keyword);
        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAnthorAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Fires whenever scrolling stops at the end of the list. The request carries only
                // the mode, keyword and batch size of 20, with no offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    presenter.loadAnchorMore(256, 2, keyword, 20);
                }
            }
        });
        presenter = new AnthorMorePresenter(new AnchorMoreDataModel(), this);
        presenter.loadAnchorMore(256, 0, keyword, 20);
    }

    @Override
    public View getContainerView() {
        return recyclerView;
    }

    @Override
    public void showAnchorInfo(AnchorInfo anchorInfo, int loadMode) {
        // Mode 2 appends the new announcers below those shown; any other mode replaces the list.
        if (loadMode == 2) {
            adapter.addData(anchorInfo.announcerList);
        } else {
            adapter.setData(anchorInfo.announcerList);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter created in onCreate is stopped after the base teardown.
        super.onDestroy();
        presenter.onDestroy();
    }
}
