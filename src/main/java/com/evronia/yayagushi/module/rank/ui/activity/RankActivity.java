/*
 * Hosts the ranking screen. onCreate sets the layout, the back button and an optional title, then
 * asks RankPresenter for the rankings. The presenter answers through showRankings, which puts a
 * RankDetailFragment into the container. The load runs only on a fresh start, because after a
 * restore the fragment manager recreates the fragment that was there. The presenter is released in
 * onDestroy.
 */
package com.evronia.yayagushi.module.rank.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.module.rank.mvp.contract.RankContract;
import com.evronia.yayagushi.module.rank.mvp.model.RankDataModel;
import com.evronia.yayagushi.module.rank.mvp.presenter.RankPresenter;
import com.evronia.yayagushi.module.rank.ui.fragment.RankDetailFragment;

import java.util.List;

/**
 * Rankings (publish types 4 and 23). It loads the list of rankings and hands it to
 * RankDetailFragment, opened at "rank_id" when given; "rank_name" is the title.
 */
public class RankActivity extends BaseActivity implements RankContract.View {

    private RankPresenter presenter;
    private View container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_act_home);
        container = findViewById(R.id.rank_container);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("rank_name");
        // A missing or empty title leaves whatever text the layout gives title_tv.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title_tv)).setText(title);
        }
        // The presenter must exist before loadRank is called. It is kept in a field so onDestroy
        // can release it.
        presenter = new RankPresenter(new RankDataModel(), this);
        // With saved state, no load is made, and the restored fragment is shown instead.
        if (savedInstanceState == null) {
            presenter.loadRank(272);
        }
    }

    @Override
    public View getContainerView() {
        return container;
    }

    @Override
    public void showRankings(List<RankInfo.RankingsList> rankingsList) {
        // rank_id defaults to 0 when the extra is absent. The fragment receives it together with
        // the full list of rankings.
        long rankId = getIntent().getLongExtra("rank_id", 0);
        // replace swaps out whatever fragment is in the container instead of stacking a second
        // one. commitAllowingStateLoss lets the result land even after state was saved, but that
        // transaction is then not part of the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rank_container, RankDetailFragment.newInstance(rankId, rankingsList))
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate assigned the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
