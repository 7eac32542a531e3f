/*
 * Builds the home page: a HomeNavigationLayout added to the top frame, and a horizontal list of
 * home rows wrapped in a horizontal refresh layout. Module data flows from HomePresenter, which
 * onCreateView starts with a first-page load, back through showList into ModuleListAdapter; the
 * navigation rows come from a separate ServerManager request. Pull to refresh and load-more call
 * the presenter again with other cache flags and page types, and onDestroyView ends both the
 * presenter and the navigation request. Event bus clicks on home tabs and navigation entries
 * become JumpManager jumps.
 */
package com.evronia.yayagushi.module.home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.HorizontalSmoothRefreshLayout;
import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.event.HomeTabClickEvent;
import com.evronia.yayagushi.event.NavigationClickEvent;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.module.home.mvp.contract.HomeContract;
import com.evronia.yayagushi.module.home.mvp.model.HomeDataModel;
import com.evronia.yayagushi.module.home.mvp.presenter.HomePresenter;
import com.evronia.yayagushi.module.home.ui.adapter.ModuleMoreAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeDecoration;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeAutoBannerViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeNormalViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeRecommendViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTopViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.ServerManager;
import com.evronia.yayagushi.view.BannerLayout;
import com.evronia.yayagushi.view.HomeNavigationLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页: the user and navigation bar on top (HomeNavigationLayout), then the home modules in one
 * horizontal list; pulling at its start reloads, pulling at its end loads the next page.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View {
    /** Network first, the answer is cached (first page). */
    private static final int CACHE_NETWORK = 0x100;
    /** Cache first, network and cache as fallback (later pages). */
    private static final int CACHE_FIRST = 0x111;

    private View rootView;
    private HomeNavigationLayout navigationLayout;
    private HorizontalSmoothRefreshLayout refreshLayout;
    /**
     * Created before the presenter starts loading, so showList always has an adapter to fill.
     */
    private ModuleListAdapter adapter;
    private HomePresenter presenter;
    /**
     * Kept apart from the presenter because the navigation request is subscribed here rather than
     * in HomePresenter.
     */
    private Disposable navDisposable;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_frg, container, false);
        // The navigation layout is built in code and added into the fl_home_nav frame.
        navigationLayout = new HomeNavigationLayout(rootView.getContext());
        ((FrameLayout) rootView.findViewById(R.id.fl_home_nav)).addView(navigationLayout);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HomeDecoration());
        adapter = new ModuleListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new MaterialHeader<HorizontalSmoothRefreshLayout>(rootView.getContext()));
        refreshLayout.setFooterView(new MaterialFooter<HorizontalSmoothRefreshLayout>(rootView.getContext()));
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // The last argument is the page type: 1 for a refresh, 2 for the next page, 0 for
                // the initial load below; showList appends only for 2, so both 0 and 1 replace the
                // list.
                if (isRefresh) {
                    presenter.loadRecommend(CACHE_NETWORK, 1);
                } else {
                    presenter.loadRecommend(CACHE_FIRST, 2);
                }
                refreshLayout.refreshComplete();
            }
        });

        // The presenter is created only now, so the adapter and refresh layout it reports to
        // already exist.
        presenter = new HomePresenter(new HomeDataModel(), this);
        presenter.loadRecommend(CACHE_NETWORK, 0);
        loadNavigation();
        return rootView;
    }

    /**
     * The navigation rows come from their own request; a failure keeps the rows as they are.
     */
    private void loadNavigation() {
        // The flags are CACHE_NETWORK with the 0x10 bit added, 0x110. The Disposable is kept so
        // onDestroyView can cancel the request.
        navDisposable = ServerManager.getNavigationBar(CACHE_NETWORK | 0x10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NavigationBarInfo>() {
                    @Override
                    public void accept(NavigationBarInfo info) {
                        // A null list leaves the current navigation rows in place.
                        if (info.list != null) {
                            navigationLayout.updateHomeNav(info.list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public View getStateView() {
        // The refresh layout, which holds the list, serves as the view for page states.
        return refreshLayout;
    }

    @Override
    public void showList(List<HomeItemInfo.RecommendListInfo> list, int pageType) {
        // Example: a pull at the end delivers pageType 2 and its rows follow the existing ones; a
        // pull at the start delivers 1 and its rows replace them.
        if (pageType == 2) {
            adapter.addDataList(list);
        } else {
            adapter.setDataList(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards a resume without a created view; the user info and play state are refreshed each
        // time the page comes back.
        if (navigationLayout != null) {
            navigationLayout.updateUserInfoView();
            navigationLayout.updatePlayState();
        }
    }

    @Subscribe
    public void onHomeTabClick(HomeTabClickEvent event) {
        // The tab's publish type, value and name go to JumpManager unchanged.
        JumpManager.jumpByType(getActivity(), event.tabInfo.publishType, event.tabInfo.publishValue, event.tabInfo.tabName);
    }

    /**
     * Index 2 is the parent center, which opens behind the safe lock.
     */
    @Subscribe
    public void onNavigationClick(NavigationClickEvent event) {
        // Every other index is ignored here.
        if (event.index == 2) {
            JumpManager.jumpByType(getActivity(), 8, "", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are null-checked because only onCreateView sets them; ending them stops further
        // callbacks into views that are gone.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (navDisposable != null) {
            navDisposable.dispose();
        }
    }

    /**
     * Home rows by viewType: 3 the banner, 4 the rank module, 5 a normal module, 6 a recommend
     * module, and 0, 1, 2 one audio, picture book or video resource of a module's next page.
     */
    static class ModuleListAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendListInfo> {

        @Override
        public int getItemViewType(int position) {
            // The row's viewType from the data is used as the view type unchanged.
            return getDataList().get(position).viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 3:
                    return HomeAutoBannerViewHolder.createViewHolder(parent);
                case 4:
                    return HomeTopViewHolder.createViewHolder(parent);
                case 6:
                    return HomeRecommendViewHolder.createViewHolder(parent);
                case 0:
                case 1:
                case 2:
                    // Rows 0 to 2 reuse the module more page's holders, so a single resource looks
                    // and clicks as it does on HomeModuleMoreActivity.
                    return ModuleMoreAdapter.createResourceHolder(parent, viewType);
                default:
                    // Type 5 and every unlisted value get the normal module holder.
                    return HomeNormalViewHolder.createViewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final HomeItemInfo.RecommendListInfo info = getDataList().get(position);
            // Binding dispatches on the holder class rather than the view type, matching whatever
            // onCreateViewHolder built.
            if (holder instanceof HomeAutoBannerViewHolder) {
                final List<HomeItemInfo.BannerListInfo> banners = info.autoBannerList;
                ((HomeAutoBannerViewHolder) holder).bannerLayout.setBannerData(banners, new BannerLayout.OnBannerListener() {
                    @Override
                    public void onImageClick(int index) {
                        // index reads the bound banner list directly, so it must be a list index,
                        // not a pager position.
                        HomeItemInfo.BannerListInfo banner = banners.get(index);
                        JumpManager.jumpByType(holder.itemView.getContext(), banner.publishType, banner.publishValue, banner.title);
                    }

                    @Override
                    public void onPageSelected(int index) {
                    }
                });
            } else if (holder instanceof HomeTopViewHolder) {
                ((HomeTopViewHolder) holder).topModuleLayout.setTopModuleResource(info);
            } else if (holder instanceof HomeRecommendViewHolder) {
                ((HomeRecommendViewHolder) holder).moduleView.setModuleRecommendData(info);
            } else if (holder instanceof HomeNormalViewHolder) {
                ((HomeNormalViewHolder) holder).moduleLayout.setModuleResource(info);
            } else {
                // A resource row binds only the first entity of its list; any further entities are
                // not shown.
                HomeItemInfo.RecommendEntityListInfo entity = info.recommendEntityList.get(0);
                ModuleMoreAdapter.bindResource(holder, entity.cover, entity.name, entity.resourceType, entity.id);
            }
        }
    }
}
