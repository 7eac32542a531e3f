/*
 * Screen that lists the user's auto-renew subscriptions and lets one be cancelled. onCreate sets
 * the layout and builds the list and title bar, then creates the presenter and starts loading; the
 * loaded items come back through showSubscribeItems. The adapter reports cancel taps to
 * onAutoPayCancel. Items with payType 4 get a one-button notice, and all others get a confirm
 * dialog that shows progress and calls presenter.cancelAutoPay. On success the screen posts
 * CancleAutoPayEvent on EventBus and closes; on failure it shows a toast and stays open.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.event.CancleAutoPayEvent;
import com.evronia.yayagushi.model.vip.SubscribeInfo;
import com.evronia.yayagushi.module.usercenter.mvp.contract.AutoPayManagerContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.AutoPayManagerModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.AutoPayManagerPresenter;
import com.evronia.yayagushi.module.usercenter.ui.adapter.AutoPayManageAdapter;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.listener.AutoPayCancleListener;
import com.evronia.yayagushi.view.TitleBarView;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;
import com.evronia.yayagushi.view.dialog.CustomIosDialogFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动续费管理
 */

public class AutoPayManagerActivity extends BaseActivity implements AutoPayManagerContract.View, AutoPayCancleListener {

    /**
     * Created in initPresenter only after initViews, so the adapter exists by the time
     * showSubscribeItems is called.
     */
    private AutoPayManagerPresenter presenter;
    private TitleBarView titleBar;
    private AutoPayManageAdapter adapter;

    @Override
    protected String getPageName() {
        return "自动续费管理页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_user_vip_manage);
        setPageId("i6");
        // Views must be built before initPresenter, because loading starts at once and its result
        // is written into the adapter.
        initViews();
        initPresenter();
    }

    private void initViews() {
        titleBar = findViewById(R.id.tv_autopay_manage_title);
        RecyclerView recyclerView = findViewById(R.id.manage_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AutoPayManageAdapter();
        recyclerView.setAdapter(adapter);
        // Cancel taps on list rows arrive in onAutoPayCancel.
        adapter.setCancleListener(this);
        // The search action navigates through JumpUtils with parameter 3. The play-state view
        // added here is refreshed in onRestart.
        titleBar.addActionView(R.drawable.button_search_nevbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.getInstance()
                        .createParameter(3)
                        .navigate(AutoPayManagerActivity.this);
            }
        }).addPlayStateView();
    }

    private void initPresenter() {
        presenter = new AutoPayManagerPresenter(new AutoPayManagerModel(), this);
        presenter.loadSubscribeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter together with the activity.
            presenter.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (titleBar != null) {
            // Refreshes the play-state view when the user comes back to this screen.
            titleBar.updatePlayStateView();
        }
    }

    @Override
    public void onAutoPayCancel(SubscribeInfo.SubscribeItemInfo info) {
        // For payType 4 only an informational dialog appears, and its confirm button just
        // dismisses it without sending a cancel request. Any other payType opens the confirm
        // dialog, which carries the item's subscribeId.
        if(info.payType == 4) {
            showConfirmDialog();
        }else {
            showCancelDialog(getResources().getString(R.string.tips_autopay_cancle_msg),
                    info.subscribeId);
        }
    }

    private void showConfirmDialog() {
        CustomIosDialogFragment dialogFragment = new CustomIosDialogFragment.Builder()
                .setConfirmBt(new CustomIosDialogFragment.OnButtonConfirmListener() {
                    @Override
                    public void onConfirmClick(CustomIosDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        // Both dialogs use the tag "autopay_dialog".
        dialogFragment.show(getSupportFragmentManager(), "autopay_dialog");
    }

    /**
     * Confirm dismisses the dialog, shows progress and asks the presenter to cancel this
     * subscribeId. The progress dialog is hidden again in onUnsubscribeSuccess or onUnsubscribeFailed.
     */
    private void showCancelDialog(String msg, final long subscribeId) {
        Custom2DialogFragment dialogFragment = new Custom2DialogFragment.Builder()
                .setTitle(getResources().getString(R.string.auto_pay_cancle))
                .setMsg(msg)
                .setConfirmBt(getResources().getString(R.string.confirm), new Custom2DialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick(Custom2DialogFragment dialog) {
                        dialog.dismiss();
                        // Without a presenter, neither the progress dialog nor the request is
                        // started.
                        if (presenter != null) {
                            showProgressDialog(getResources().getString(R.string.autopay_cancle_now));
                            presenter.cancelAutoPay(subscribeId);
                        }
                    }
                })
                .setCancelBt(getResources().getString(R.string.cancel), new Custom2DialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick(Custom2DialogFragment dialog) {
                        dialog.dismiss();

                    }
                })
                .build();
        dialogFragment.show(getSupportFragmentManager(), "autopay_dialog");
    }

    @Override
    public void showSubscribeItems(List<SubscribeInfo.SubscribeItemInfo> subscribeItems) {
        // Replaces the adapter's list with the loaded items.
        adapter.setDataList(subscribeItems);
    }

    @Override
    public void onUnsubscribeSuccess() {
        hideProgressDialog();
        // The event is posted before the screen finishes, so EventBus subscribers can react to the
        // cancellation.
        EventBus.getDefault().post(new CancleAutoPayEvent());
        finish();
        ToastUtil.showText(getResources().getString(R.string.cancle_autopay_success_tips));
    }

    @Override
    public void onUnsubscribeFailed() {
        hideProgressDialog();
        // The screen stays open after a failure, so the user can try the cancellation again.
        ToastUtil.showText(getResources().getString(R.string.cancle_autopay_failed_tips));
    }

    @Override
    public View getRecyclerView() {
        // Looks up the same list view by id that initViews configured.
        return findViewById(R.id.manage_recyclerView);
    }
}
