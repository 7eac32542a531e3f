/*
 * Shows the locally stored search history. The constructor inflates search_local_left_result,
 * loads the items from SearchItemDatabaseHelper into a vertical RecyclerView, and shows the
 * tv_empty text instead when there are none. It also wraps the ll_error container in a
 * UiStateService holding "loading", "error" and "empty" states. Callers refresh the list through
 * the two notify methods, switch states with showState or resetStateSafe, size the error area with
 * setErrorView, and call onDestory to release the state service.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.db.helper.SearchItemDatabaseHelper;
import com.evronia.yayagushi.module.search.event.RefreshHotSearchEvent;
import com.evronia.yayagushi.module.search.ui.adapter.SearchItemAdapter;
import com.evronia.yayagushi.view.font.FontTextView;
import com.evronia.yayagushi.view.stateview.EmptyView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 本地搜索结果
 */
public class SearchLocalResult extends FrameLayout {
    private RecyclerView mSearchList;

    private UiStateService mUiStateService;
    private FontTextView mTvEmpty;
    /**
     * The list read from the database. notifyDataSetChanged replaces it, but notifyDataChanged
     * does not.
     */
    private List<SearchItem> mSearchHistoryList;
    private SearchItemAdapter mSearchItemAdapter;
    private LinearLayout mLlErrorView;

    public SearchLocalResult(@NonNull Context context) {
        this(context, null);
    }

    public SearchLocalResult(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLocalResult(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because getSearchHistoryData uses the views it looks up.
        initView();
        getSearchHistoryData();
    }

    private void getSearchHistoryData() {
        //读取本地数据
        mSearchHistoryList = SearchItemDatabaseHelper.getSearchItems();
        mSearchItemAdapter = new SearchItemAdapter();
        mSearchList.setAdapter(mSearchItemAdapter);
        // The adapter is attached before this check, so an empty history still leaves an adapter
        // with no data behind the hidden list.
        if(!CollectionsUtil.isEmpty(mSearchHistoryList)){
            mTvEmpty.setVisibility(GONE);
            mSearchList.setVisibility(VISIBLE);
            mSearchItemAdapter.setDataList(mSearchHistoryList);
        }else{
            mTvEmpty.setVisibility(VISIBLE);
            mSearchList.setVisibility(GONE);
        }
        // The state service is built once, here, and wraps only the error container, not the whole
        // view.
        initUiState(mLlErrorView);
    }

    private void initUiState(View view) {
        // Both retry handlers only post a RefreshHotSearchEvent on the default EventBus. Reloading
        // is left to whatever subscribes to that event.
        mUiStateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new RefreshHotSearchEvent());
                    }
                }))
                .addState("empty", new EmptyView(view.getContext().getString(R.string.tip_cannot_find_content),
                        view.getContext().getString(R.string.tip_try_see_other), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new RefreshHotSearchEvent());
                    }
                }))
                .build();
        mUiStateService.wrap(view);
    }

    private void initView() {

        // With a null root, the layout_* attributes of the inflated root are ignored, and addView
        // then gives it default FrameLayout params.
        View view = View.inflate(getContext(),
                R.layout.search_local_left_result,null);
        addView(view);
        mTvEmpty = (FontTextView) view.findViewById(R.id.tv_empty);
        mSearchList = (RecyclerView) view.findViewById(R.id.search_list);
        mLlErrorView = (LinearLayout) view.findViewById(R.id.ll_error);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchList.setLayoutManager(linearLayoutManager);
    }

    private void setErrorViewWidth(float width) {
        // A width of 0 stays 0 px without conversion. Any other value is converted from dp with
        // ConvertUtils.dp2px.
        int widthPx = 0;
        if (width != 0) {
            widthPx = ConvertUtils.dp2px(mLlErrorView.getContext(), width);
        }
        // These casts require ll_error to sit in a FrameLayout whose params are
        // LinearLayout.LayoutParams, and ll_error's own params to be FrameLayout.LayoutParams. Any
        // other structure throws ClassCastException.
        FrameLayout errorParent = (FrameLayout) mLlErrorView.getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) errorParent.getLayoutParams();
        // The container and ll_error get the same width, so the error area and its container
        // resize together.
        layoutParams.width = widthPx;
        errorParent.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mLlErrorView.getLayoutParams();
        frameLayoutParams.width = widthPx;
        mLlErrorView.setLayoutParams(frameLayoutParams);
    }


    /**
     * Reloads the items into the adapter without changing visibility, so a list hidden because the
     * history was empty stays hidden. mSearchHistoryList is also left unchanged.
     */
    public void notifyDataChanged() {
        if(mSearchItemAdapter!=null) {
            List<SearchItem> searchItems = SearchItemDatabaseHelper.getSearchItems();
            mSearchItemAdapter.setDataList(searchItems);
        }
    }

    public void notifyDataSetChanged() {
        // Unlike notifyDataChanged, this also stores the new list and switches between the list
        // and the empty text. When the history becomes empty, the adapter keeps its previous data
        // behind the hidden RecyclerView.
        mSearchHistoryList = SearchItemDatabaseHelper.getSearchItems();
        if(mSearchItemAdapter!=null) {
            if(!CollectionsUtil.isEmpty(mSearchHistoryList)){
                mTvEmpty.setVisibility(GONE);
                mSearchList.setVisibility(VISIBLE);
                mSearchItemAdapter.setDataList(mSearchHistoryList);
            }else{
                mTvEmpty.setVisibility(VISIBLE);
                mSearchList.setVisibility(GONE);
            }
        }
    }

    public void onDestory() {
        if (mUiStateService != null) {
            mUiStateService.release();
        }
    }

    /**
     * Switches the state service back to the original content, and does nothing while the service
     * is null.
     */
    public void resetStateSafe() {
        if (mUiStateService != null) {
            mUiStateService.showOriginal();
        }
    }

    /**
     * widthDp is passed on as a width in dp.
     */
    public void setErrorView(float widthDp) {
        setErrorViewWidth(widthDp);
    }

    /**
     * The state names registered in initUiState are "loading", "error" and "empty".
     */
    public void showState(String state) {
        if (mUiStateService != null) {
            mUiStateService.showState(state);
        }
    }
}
