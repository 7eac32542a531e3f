/*
 * Shows one horizontally scrolling page per ranking beside an indicator row of ranking names, and
 * fills the pages lazily through a presenter. onCreateView starts with empty placeholder pages and
 * finds the start index for the requested rank id. It then hooks indicator clicks, a back-to-first
 * button and scroll events, each of which may call requestPage, and finally issues the first load.
 * Results arrive in showModules, which fills the placeholder slots and moves the indicator and
 * list to the given position.
 */
package com.evronia.yayagushi.module.rank.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.model.rank.RankModuleInfo;
import com.evronia.yayagushi.module.rank.mvp.contract.RankDetailContract;
import com.evronia.yayagushi.module.rank.mvp.model.RankDetailDataModel;
import com.evronia.yayagushi.module.rank.mvp.presenter.RankDetailPresenter;
import com.evronia.yayagushi.module.rank.ui.adapter.IndicatorAdapter;
import com.evronia.yayagushi.module.rank.ui.adapter.RankModuleAdapter;
import com.evronia.yayagushi.view.IndicatorLayout;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends BaseFragment implements RankDetailContract.View {
    private List<RankInfo.RankingsList> rankings;
    private long rankId;
    private int initialPos;
    /**
     * Last first-visible position handled by the scroll listener; starting at -1 makes the first
     * real position always count as a change.
     */
    private int lastPos = -1;
    /**
     * Placeholder pages, one per ranking in the same order, that applyModuleInfos later fills in
     * place.
     */
    private List<RankDetailInfo> detailInfos = new ArrayList<>();
    private RankModuleAdapter adapter;
    IndicatorLayout indicatorLayout;
    private RecyclerView recyclerView;
    ImageView backToFirstView;
    private View rootView;
    private RankDetailPresenter presenter;

    /**
     * Stores the rank to open and the ranking list directly on the fragment; onCreateView reads
     * both.
     */
    public static RankDetailFragment newInstance(long rankId, List<RankInfo.RankingsList> rankings) {
        RankDetailFragment fragment = new RankDetailFragment();
        fragment.rankings = rankings;
        fragment.rankId = rankId;
        return fragment;
    }

    /**
     * Names keep the ranking order, so indicator index i refers to the same ranking as page i.
     */
    private List<String> getRankNames(List<RankInfo.RankingsList> list) {
        List<String> names = new ArrayList<>();
        for (RankInfo.RankingsList info : list) {
            names.add(info.name);
        }
        return names;
    }

    /**
     * Also asks for the neighbouring pages; with three rankings and position 2, ids come from
     * positions 1, 2 and 3, and position 3 yields -100000.
     */
    private void requestPage(int loadType, int position) {
        int prevPosition = position - 1;
        presenter.loadModules(272, loadType, position,
                getPrevRankId(prevPosition), getCurrentRankId(position), getNextRankId(position + 1));
    }

    private boolean isDetailListEmpty(int position) {
        return CollectionsUtil.isEmpty(adapter.getDataList().get(position).resourceList);
    }


    /**
     * Returns the ranking id only for a non-negative position whose page is still empty; position
     * -1, as requested for page 0, yields -100000.
     */
    private long getPrevRankId(int position) {
        if (position >= 0 && !CollectionsUtil.isEmpty(rankings) && isDetailListEmpty(position)) {
            return rankings.get(position).id;
        }

        return -100000;
    }

    private long getCurrentRankId(int position) {
        if (!CollectionsUtil.isEmpty(rankings) && isDetailListEmpty(position)) {
            return rankings.get(position).id;
        }

        return -100000;
    }

    /**
     * The size check runs before isDetailListEmpty, so a position equal to the list size, as for
     * the last page's neighbour, never indexes the adapter data.
     */
    private long getNextRankId(int position) {
        if (!CollectionsUtil.isEmpty(rankings) && position < rankings.size() && isDetailListEmpty(position)) {
            return rankings.get(position).id;
        }

        return -100000;
    }

    private void bindViews() {
        indicatorLayout = rootView.findViewById(R.id.indicator);
        recyclerView = rootView.findViewById(R.id.recycler_list);
        backToFirstView = rootView.findViewById(R.id.iv_back_to_first);
    }

    /**
     * A slot is replaced only while its resourceList is empty, so an already filled page is kept;
     * all slots are then redrawn with one notifyDataSetChanged.
     */
    private void applyModuleInfos(List<RankModuleInfo> infos) {
        for (RankModuleInfo info : infos) {
            int selectPos = info.selectPos;
            RankDetailInfo rankDetailInfo = info.rankDetailInfo;
            if (isDetailListEmpty(selectPos)) {
                adapter.getDataList().set(selectPos, rankDetailInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Offset 0 aligns the page's leading edge with the list's start; the cast relies on the
     * LinearLayoutManager installed in setupRecycler.
     */
    final void scrollToIndex(int index) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(index, 0);
            }
        }
    }

    private void initBackToFirstButton() {
        backToFirstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When page 0 is not loaded yet, the result reaches showModules, which selects it,
                // scrolls there and hides this button for position 0.
                if (isDetailListEmpty(0)) {
                    requestPage(2, 0);
                } else {
                    indicatorLayout.setSelectPos(0);
                    recyclerView.scrollToPosition(0);
                    backToFirstView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupIndicator() {
        indicatorLayout.setIndicatorData(getRankNames(rankings), initialPos, new IndicatorAdapter.OnIndicatorListener() {
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            @Override
            public void onClickIndicator(int position) {
                // A loaded page is shown at once; an empty one is requested and showModules moves
                // there once the data arrives, while the button below is updated right away.
                if (!isDetailListEmpty(position)) {
                    indicatorLayout.setSelectPos(position);
                    scrollToIndex(position);
                } else {
                    requestPage(2, position);
                }

                LogUtil.log(Log.INFO, "dev.rank", String.valueOf(position));
                if (position != 0) {
                    backToFirstView.setVisibility(View.VISIBLE);
                } else {
                    backToFirstView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupRecycler() {
        adapter = new RankModuleAdapter();
        // The adapter is created here but attached only in initPlaceholders, so this must run
        // first.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initPlaceholders() {
        detailInfos.clear();
        if (!CollectionsUtil.isEmpty(rankings)) {
            for (int i = 0; i < rankings.size(); i++) {
                RankDetailInfo info = new RankDetailInfo();
                info.resourceList = new ArrayList<>();
                detailInfos.add(info);
            }
            adapter.setDataList(detailInfos);
            recyclerView.setAdapter(adapter);
        }
    }

    private void resolveInitialPosition() {
        boolean searched = false;
        if (!CollectionsUtil.isEmpty(rankings)) {
            // Example: ids 5, 9, 12 and rankId 9 give initialPos 1 and a visible back-to-first
            // button; rankId 7 matches nothing, so initialPos becomes 0 and rankId becomes 5.
            for (int i = 0; i < rankings.size(); i++) {
                RankInfo.RankingsList info = rankings.get(i);
                if (info.id == rankId) {
                    initialPos = i;
                    rankId = info.id;
                    searched = true;
                    break;
                }
            }

            if (!searched) {
                initialPos = 0;
                rankId = rankings.get(0).id;
            }
        }
        backToFirstView.setVisibility(initialPos > 0 ? View.VISIBLE : View.GONE);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    // Only a move with nonzero dx while the list is not idle, landing on a new
                    // first visible page, triggers selection and loading, once per change;
                    // scrolling from page 0 to 1 sets lastPos to 1 and calls requestPage(2, 1).
                    if (pos != lastPos && dx != 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        lastPos = pos;
                        indicatorLayout.setSelectPos(pos);
                        requestPage(2, pos);
                        LogUtil.log(Log.INFO, "dev.rank", String.valueOf(pos));
                        if (pos != 0) {
                            backToFirstView.setVisibility(View.VISIBLE);
                        } else {
                            backToFirstView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void startLoad() {
        presenter = new RankDetailPresenter(new RankDetailDataModel(), this);
        // Runs after resolveInitialPosition, so a rank id that was not found has already been
        // replaced by the first ranking's id.
        setPageParams("d2", new Object[]{rankId});
        // The initial load uses loadType 0; later requests use 2.
        requestPage(0, initialPos);
    }

    @Override
    public void showModules(List<RankModuleInfo> infos, int position) {
        applyModuleInfos(infos);
        indicatorLayout.setSelectPos(position);
        scrollToIndex(position);
        backToFirstView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: views are bound first, the adapter exists before placeholders attach it,
        // and initialPos is set before the indicator reads it.
        rootView = inflater.inflate(R.layout.rank_detail_frg_home, container, false);
        bindViews();
        setupRecycler();
        initPlaceholders();
        resolveInitialPosition();
        setupIndicator();
        initBackToFirstButton();
        addScrollListener();
        startLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created only in onCreateView, so it can be null if the view was never
        // built.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
