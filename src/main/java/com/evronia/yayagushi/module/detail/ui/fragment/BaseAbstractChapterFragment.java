/*
 * Subclasses supply the presenter, adapter and click action, and this base turns presenter
 * callbacks into adapter updates. onCreateView builds the adapter and scroll listener first, then
 * the presenter, which asks for page 1. Results come back through showChapters (full list),
 * prependChapters and appendChapters. Two flags coordinate requests: pageLoading allows one
 * scroll-triggered page request at a time, and loading blocks item clicks until a full reload
 * reaches showChapters.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.contract.ChapterContract;
import com.evronia.yayagushi.module.detail.mvp.presenter.ChapterPresenter;
import com.evronia.yayagushi.module.detail.ui.adapter.BaseChapterAdapter;
import com.evronia.yayagushi.utils.listener.OnItemClickListener;

import java.util.List;

/**
 * A resource's chapter list: the first page loads when the view is made, scrolling to the end
 * loads the next page and, where refresh is enabled, scrolling back over the top the previous one.
 * While the list reloads (setLoading(true)) clicks are ignored.
 */
public abstract class BaseAbstractChapterFragment extends BaseFragment
        implements ChapterContract.View, OnItemClickListener<ResourceChapterItem> {

    public static final String EXTRA_RESOURCE_DETAIL = "resource_detail";
    /**
     * Same string as EXTRA_RESOURCE_DETAIL, so either name reads and writes the same argument.
     */
    public static final String KEY_RESOURCE_DETAIL = EXTRA_RESOURCE_DETAIL;
    public static final String KEY_SELECTED_CHAPTER_ID = "selected_chapter_id";
    /**
     * Size of the first page and of each reset reload.
     */
    protected static final int PAGE_SIZE = 50;

    protected ResourceDetail resourceDetail;
    protected long resourceId;
    /**
     * -1 means no chapter selected.
     */
    protected long selectedChapterId = -1;
    /**
     * Snapshot of resourceId taken when the adapter is created.
     */
    protected long adapterResourceId;

    protected ViewGroup refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseChapterAdapter adapter;
    protected ChapterPresenter presenter;

    /**
     * Set by setLoading(true) and cleared only by showChapters; while true, canClick returns
     * false.
     */
    private boolean loading;
    /**
     * True from a scroll-triggered prev or next request until that page arrives or fails, so a
     * second edge scroll sends nothing.
     */
    private boolean pageLoading;

    protected abstract ChapterPresenter createPresenter();

    protected abstract BaseChapterAdapter createChapterAdapter();

    protected abstract void onChapterItemClick(ChapterItem chapterItem, ResourceChapterItem item, int position);

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_frg_chapter_list, container, false);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        adapterResourceId = resourceId;
        adapter = createChapterAdapter();
        // A subclass may return null; then no adapter is attached and clicks never reach this
        // fragment.
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Checks only when scrolling comes to rest, so one fling leads to at most one page
                // request.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || pageLoading || presenter == null) {
                    return;
                }
                // The bottom is tested first, so a list too short to scroll either way asks for
                // the next page, not the previous one.
                if (!rv.canScrollVertically(1)) {
                    pageLoading = true;
                    presenter.loadNextPage();
                } else if (!rv.canScrollVertically(-1) && isRefreshEnabled() && refreshLayout.isEnabled()) {
                    pageLoading = true;
                    presenter.loadPrevPage();
                }
            }
        });
        // Created after the scroll listener, which skips any scroll that comes while presenter is
        // still null.
        presenter = createPresenter();
        presenter.loadPage(1, PAGE_SIZE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public void onItemClick(ResourceChapterItem item, int position) {
        // Passes both the inner chapterItem and the wrapping item, so subclasses get the chapter
        // and its list entry.
        if (canClick()) {
            onChapterItemClick(item.chapterItem, item, position);
        }
    }

    protected boolean canClick() {
        return !loading;
    }

    /**
     * true reloads the list from its first page; clicks wait for it.
     */
    protected void setLoading(boolean loading) {
        this.loading = loading;
        // Before onCreateView the presenter is null, so only the flag is set and no reload starts;
        // setLoading(false) just clears the flag.
        if (loading && presenter != null) {
            onChapterReset();
        }
    }

    protected void onChapterReset() {
        // Overrides can change what a reset loads; by default it is page 1 again.
        presenter.loadPage(1, PAGE_SIZE);
    }

    protected void loadNextPage() {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    /**
     * The stored price row of this resource (what is bought, what is free).
     */
    protected EntityPriceTable getPlayList() {
        // Looked up by whatever resourceId holds at call time.
        return EntityPriceDatabaseHelper.getEntityPrice(resourceId);
    }

    @Override
    public void showChapters(boolean hasMore, List<ResourceChapterItem> chapters) {
        // A full list replaces any page state, so both flags clear here; hasMore is not used in
        // this class.
        loading = false;
        pageLoading = false;
        adapter.setData(chapters);
    }

    @Override
    public void prependChapters(List<ResourceChapterItem> listItem) {
        pageLoading = false;
        adapter.prependData(listItem);
    }

    @Override
    public void appendChapters(List<ResourceChapterItem> listItem) {
        pageLoading = false;
        adapter.appendData(listItem);
    }

    @Override
    public void onPrevLoadFailed() {
        // A failed page only frees pageLoading, so the next idle scroll at that edge tries again.
        pageLoading = false;
    }

    @Override
    public void onNextLoadFailed() {
        pageLoading = false;
    }
}
