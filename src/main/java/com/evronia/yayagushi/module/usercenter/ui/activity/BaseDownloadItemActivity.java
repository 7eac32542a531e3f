/*
 * Abstract base activity for download-item detail screens that share one layout. onCreate sets the
 * layout, and initViews then finds the header views and the list and installs the adapter returned
 * by the subclass's createAdapter. The protected view fields are set only after super.onCreate
 * returns. A list decoration adds a top gap above the first item only. The back button closes the
 * screen.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.view.font.FontTextView;

public abstract class BaseDownloadItemActivity<T> extends BaseActivity implements View.OnClickListener {

    protected Group actionGroup;
    protected FontTextView titleView;
    protected ImageView firstImage;
    protected ImageView secondImage;
    protected ImageView confirmImage;
    protected RecyclerView recyclerView;
    /**
     * Null until initViews assigns it the result of createAdapter during onCreate.
     */
    protected BaseRecyclerAdapter<T> adapter;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        confirmImage = findViewById(R.id.cofirm_iv);
        titleView = findViewById(R.id.tv_title);
        firstImage = findViewById(R.id.first_iv);
        secondImage = findViewById(R.id.second_iv);
        actionGroup = findViewById(R.id.group_action_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // createAdapter is called inside onCreate, so any subclass state that is set after
        // super.onCreate is not yet available to it.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter position 0 gets the dimen_30 top offset, and every other item is
                // set to 0.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    /**
     * Only valid after onCreate, because firstImage is assigned in initViews.
     */
    protected void setFirstImage(int resId) {
        firstImage.setImageResource(resId);
    }

    protected void setSecondImage(int resId) {
        secondImage.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is handled here; any other id has no action in this method.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
        }
    }


    public abstract BaseRecyclerAdapter<T> createAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.usercenter_act_download_item_detail);
        initViews();
    }
}
