/*
 * Shows search results in a horizontal list and acts as the View side of SearchContract, receiving
 * results through showResults along with a load type. onCreateView sets up the list, adapter,
 * end-of-list scroll listener and presenter before it reads the argument keyword, because
 * setKeyWord calls the presenter right away. Load type 0 replaces the shown results and type 2
 * appends a page. The presenter is released in onDestroy.
 */
package com.evronia.yayagushi.module.search.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.db.helper.SearchItemDatabaseHelper;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;
import com.evronia.yayagushi.module.search.event.SearchItemUpdateEvent;
import com.evronia.yayagushi.module.search.mvp.contract.SearchContract;
import com.evronia.yayagushi.module.search.mvp.model.SearchDataModel;
import com.evronia.yayagushi.module.search.mvp.presenter.SearchPresenter;
import com.evronia.yayagushi.module.search.ui.SearchDecoration;
import com.evronia.yayagushi.module.search.ui.adapter.SearchAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The results page: the keyword comes in the arguments under "" or later through setKeyWord; each
 * keyword searched is kept in the history, and scrolling to the end fetches the next page.
 */
public class SearchFragment extends BaseFragment implements SearchContract.View {

    /**
     * Passed unchanged as the first argument of every search call in this class.
     */
    private static final int CACHE_FLAGS = 256;
    /**
     * The same page size is requested for the first page and for each later page.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private SearchPresenter presenter;
    /**
     * The last non-empty keyword; next-page loads reuse it, and it stays null until a non-empty
     * one arrives.
     */
    private String keyWord;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_frg_layout, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SearchDecoration());
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Direction 1 is toward the end of this horizontal list, so a next page is
                // requested only when scrolling stops with nothing more to the right. Load type 2
                // makes showResults append.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollHorizontally(1)) {
                    presenter.search(CACHE_FLAGS, 2, keyWord, PAGE_SIZE);
                }
            }
        });
        // Created here, before setKeyWord below, because setKeyWord calls presenter.search at
        // once.
        presenter = new SearchPresenter(new SearchDataModel(), this);
        Bundle arguments = getArguments();
        // A missing bundle or key yields null, which setKeyWord ignores.
        setKeyWord(arguments == null ? null : arguments.getString(""));
        return rootView;
    }

    /**
     * Searches the keyword from the first page and saves it in the history; an empty keyword
     * does nothing.
     */
    public void setKeyWord(String keyWord) {
        if (TextUtils.isEmpty(keyWord))
            return;
        this.keyWord = keyWord;
        // The entry is stamped with the current time. The event that follows makes subscribers
        // such as the history page reload the saved terms.
        SearchItemDatabaseHelper.saveSearchItem(new SearchItem(keyWord, System.currentTimeMillis()));
        EventBus.getDefault().post(new SearchItemUpdateEvent());
        // Load type 0 makes showResults replace the list and jump back to the first item.
        presenter.search(CACHE_FLAGS, 0, keyWord, PAGE_SIZE);
    }

    @Override
    public View getContainerView() {
        return recyclerView;
    }

    @Override
    public void showResults(List<SearchAnthorInfo> results, int loadType) {
        // Type 2 comes only from the scroll listener and adds to the current results. Every other
        // type replaces them and scrolls back to the start.
        if (loadType == 2) {
            adapter.addData(results);
        } else {
            adapter.setData(results);
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is set only in onCreateView, so it can still be null if the view was never
        // created.
        if (presenter != null)
            presenter.onDestroy();
    }
}
