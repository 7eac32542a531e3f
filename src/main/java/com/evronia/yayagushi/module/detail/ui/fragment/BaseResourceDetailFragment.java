/*
 * onCreate reads a serialized ResourceDetailSet and its resource id from the arguments.
 * onCreateView inflates the shared layout, sizes and colours it through overridable getters, then
 * runs initMainBoard (only when a set was found), initViews and bindClickListeners in that order.
 * Most hooks here are empty, and subclasses fill in the board, panels and price display. Back and
 * more clicks go to the subclass's onClick, since this abstract class declares
 * View.OnClickListener without defining it. Prices refreshed elsewhere arrive as UpdatePriceEvent
 * on the main thread and pass through setPrice to showBoardPrice.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.event.UpdatePriceEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.view.BaseMainBoard;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Resource detail screen: the main board (cover, price, play) on the left and the switched panels
 * (chapters, text, description, recommendations) on the right. The audio and picture-book
 * variants name the shared views differently, so each view and hook is reachable by both names.
 */
public abstract class BaseResourceDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String EXTRA_RESOURCE_DETAIL_SET = "resource_detail_set";
    public static final String EXTRA_PANEL_MODE = "panel_mode";
    public static final String KEY_SHOW_DOWNLOAD_PANEL = "showDownload";

    protected ResourceDetailSet resourceDetailSet;
    /**
     * Holds the same object as resourceDetailSet under a second name.
     */
    protected ResourceDetailSet detailInfo;
    /**
     * Stays 0 when the arguments carry no set or the set has no detail.
     */
    protected long resourceId;

    protected BaseMainBoard mainBoard;
    protected ViewGroup contentContainer;
    protected ViewGroup mainBoardContainer;
    protected ImageView backButton;
    protected ImageView backIv;
    protected ImageView moreButton;
    protected ImageView moreIv;
    protected ImageView descButton;
    protected ImageView switchButton;
    protected ImageView catalogIv;
    protected View topActionView;

    protected DetailRecommendFragment recommendFragment;
    protected boolean textPanelShown;

    public static Bundle createArguments(ResourceDetailSet resourceDetailSet, Bundle extras) {
        // Copies extras so the caller's bundle is left unchanged; the set then overwrites any
        // entry under the same key, and null extras give a bundle holding only the set.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putSerializable(EXTRA_RESOURCE_DETAIL_SET, resourceDetailSet);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instanceof rejects both a missing and a wrongly typed argument, which leaves
        // resourceDetailSet null and resourceId 0.
        if (getArguments() != null && getArguments().getSerializable(EXTRA_RESOURCE_DETAIL_SET) instanceof ResourceDetailSet) {
            resourceDetailSet = (ResourceDetailSet) getArguments().getSerializable(EXTRA_RESOURCE_DETAIL_SET);
            detailInfo = resourceDetailSet;
            if (resourceDetailSet.getResourceDetail() != null) {
                resourceId = resourceDetailSet.getResourceDetail().id;
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_frg_resource, container, false);
        contentContainer = view.findViewById(R.id.main_board_container);
        // Each pair of fields below holds the same view under both names.
        mainBoardContainer = contentContainer;
        backButton = view.findViewById(R.id.back_iv);
        backIv = backButton;
        moreButton = view.findViewById(R.id.more_iv);
        moreIv = moreButton;
        descButton = view.findViewById(R.id.desc_iv);
        switchButton = view.findViewById(R.id.switch_iv);
        catalogIv = view.findViewById(R.id.catalog_iv);
        topActionView = view.findViewById(R.id.top_action_layout);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        // Example: a 1920 px wide screen times 0.46 gives 883.2, which the cast truncates to 883
        // px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * getWidthRatio());
        contentContainer.setLayoutParams(params);
        // The getters return colour resource ids, which ContextCompat resolves against the view's
        // context.
        view.findViewById(R.id.left_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), getLeftBgColor()));
        view.findViewById(R.id.panel_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), getRightBgColor()));
        // With the default alpha of 0 the dim overlay is fully transparent.
        view.findViewById(R.id.dim_view).setAlpha(getDimAlpha());
        if (getActivity() != null) {
            // The status bar follows the left background unless a subclass overrides
            // getStatusBarColor.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(view.getContext(), getStatusBarColor()));
        }

        // initViews and bindClickListeners run even without a set, so overrides of them must
        // handle a null resourceDetailSet.
        if (resourceDetailSet != null) {
            initMainBoard();
        }
        initViews(view);
        bindClickListeners(view);
        return view;
    }

    /**
     * A price loaded again (as the payment dialog does) is shown on the main board.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePriceEvent(UpdatePriceEvent event) {
        // Events that arrive before the main board exists are dropped.
        if (event.priceInfo != null && mainBoard != null) {
            setPrice(event.priceInfo);
        }
    }

    protected void initMainBoard() {
        createMainBoard();
    }

    protected void createMainBoard() {
    }

    public void initViews(View view) {
    }

    public void bindClickListeners(View rootView) {
    }

    protected abstract void showDescBoard();

    protected void showRecommend() {
        showRecommendBoard();
    }

    protected void showRecommendBoard() {
    }

    protected void setPrice(PriceInfo priceInfo) {
        showBoardPrice(priceInfo);
    }

    protected void showBoardPrice(PriceInfo priceInfo) {
    }

    /**
     * One chapter needs no catalogue.
     */
    protected boolean isCatalogHidden() {
        ResourceDetail detail = resourceDetailSet == null ? null : resourceDetailSet.getResourceDetail();
        // Example: totalChapter of 0 or 1 hides the catalogue, 2 shows it, and a missing detail
        // also hides it.
        return detail == null || detail.totalChapter <= 1;
    }

    protected float getWidthRatio() {
        return 0.46f;
    }

    protected float getDimAlpha() {
        return 0f;
    }

    protected int getBackgroundColor() {
        // Both sides default to this colour through getLeftBgColor and getRightBgColor.
        return R.color.color_detail_bg;
    }

    protected int getLeftBgColor() {
        return getBackgroundColor();
    }

    protected int getRightBgColor() {
        return getBackgroundColor();
    }

    protected int getStatusBarColor() {
        return getLeftBgColor();
    }

    protected void goBack() {
        // Closes the host activity; when the fragment is detached, nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void onBackPressed() {
        // Overriding either this or goBack changes what back does.
        goBack();
    }
}
