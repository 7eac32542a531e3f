/*
 * Shows every resource of one home module in a horizontal list inside a horizontal refresh layout.
 * onCreate reads the module id and title from the intent, wires the list and the refresh callback,
 * then loads the first page. load asks ModuleMoreModel for a page on an IO thread; back on the
 * main thread it stores the last resource's referId as the cursor for the next page and either
 * replaces or appends the adapter data. Every request goes into one CompositeDisposable that
 * onDestroy disposes.
 */
package com.evronia.yayagushi.module.home.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.home.ModuleResInfo;
import com.evronia.yayagushi.module.home.mvp.model.ModuleMoreModel;
import com.evronia.yayagushi.module.home.ui.adapter.ModuleMoreAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * All resources of one home module (publish type 39): "publish_value" is the module id and
 * "title" its name. Pulling at the end loads the next page after the last resource's referId.
 */
public class HomeModuleMoreActivity extends BaseActivity {
    /**
     * Resources asked for per page; the server may return fewer.
     */
    private static final int PAGE_SIZE = 20;

    private final ModuleMoreModel model = new ModuleMoreModel();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ModuleMoreAdapter adapter = new ModuleMoreAdapter();
    private HorizontalSmoothRefreshLayout refreshLayout;
    private String moduleId;
    /**
     * Paging cursor: empty until the first answer, then the referId of the last resource of the
     * newest non-empty page. An empty page leaves it unchanged, so the next pull asks for the same
     * position again.
     */
    private String referId = "";

    @Override
    protected String getPageName() {
        return "模块更多页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_module_more_act);
        // Module id sent with every request; if the extra is missing it stays null and is passed
        // on that way.
        moduleId = getIntent().getStringExtra("publish_value");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HomeModuleMoreDecoration());
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new MaterialHeader<HorizontalSmoothRefreshLayout>(this));
        refreshLayout.setFooterView(new MaterialFooter<HorizontalSmoothRefreshLayout>(this));
        // Load-more must stay enabled, since a pull at the end is the only way to reach later
        // pages.
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        // The refresh flag is inverted into load's nextPage: a pull at the start reloads the first
        // page, a pull at the end appends the next one.
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                load(!isRefresh);
            }
        });
        // Initial load replaces rather than appends, so the list starts from the first page.
        load(false);
    }

    /**
     * @param nextPage true appends the page after referId, false loads the first page again
     */
    private void load(final boolean nextPage) {
        // 0x100 is the same cache flag HomeFragment names CACHE_NETWORK. A first-page load sends
        // an empty referId whatever the cursor holds, so a refresh always restarts from the top.
        disposables.add(model.getModuleResources(0x100, moduleId, PAGE_SIZE, nextPage ? referId : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModuleResInfo>() {
                    @Override
                    public void accept(ModuleResInfo info) {
                        // The indicator is stopped before the data is applied, here and on error
                        // alike, so a failed request never leaves it spinning.
                        refreshLayout.refreshComplete();
                        List<ModuleResInfo.ModuleResList> list = info.resourceList;
                        if (list != null && !list.isEmpty()) {
                            // Example: a page ending with a resource whose referId is "r40" makes
                            // the next pull request the page after "r40".
                            referId = list.get(list.size() - 1).referId;
                        }
                        if (nextPage) {
                            // Appending keeps the earlier pages; a refresh instead replaces the
                            // whole list with the first page.
                            adapter.addDataList(list);
                        } else {
                            adapter.setDataList(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        refreshLayout.refreshComplete();
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any pending answer so no callback touches the destroyed views; a
        // disposed CompositeDisposable also disposes anything added to it later.
        disposables.dispose();
        model.release();
    }
}
