/*
 * Abstract slide-up settings panel for a playing resource: it inflates the setting_dig_play
 * layout, binds the collect, sleep-timer, share and login entries, and leaves the other entries to
 * subclasses through initPanelEntries. onCreate creates the request container and registers for
 * EventBus events, and initViews binds views from resourceDetail. onViewCreated prefetches the
 * cover and asks the server for the collect state, and onDestroyView cancels pending work and
 * unregisters. A share runs through a ShareResourceManager observer fed by EventBus events; a
 * successful ShareState is reported to AddShareService and closes the panel. Toggling collect
 * calls the server, then updates the icon, the local database row and possibly a rating prompt.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.ShareEventReceive;
import com.evronia.yayagushi.aop.annotation.LoginCheck;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.event.PlayTimeClockEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.model.usercenter.CollectStatus;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.AddShareService;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.social.event.QQCallbackEvent;
import com.evronia.yayagushi.social.event.ShareState;
import com.evronia.yayagushi.social.share.listener.OnClientShareListener;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.share.ShareResourceManager;
import com.evronia.yayagushi.view.DivideLayout;
import com.evronia.yayagushi.view.PlaySettingItemView;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器配置面板
 */
public abstract class BaseSettingDialogFragment extends BaseSlideDialogFragment implements View.OnClickListener, OnClientShareListener {

    /**
     * Filled in initViews; protected so a subclass can hide, show or rebind them in
     * initPanelEntries, which runs after all of them are set.
     */
    protected PlaySettingItemView collectView;
    protected PlaySettingItemView downloadView;
    protected PlaySettingItemView timeView;

    protected PlaySettingItemView flipView;
    protected PlaySettingItemView lockView;
    protected PlaySettingItemView loopView;

    protected PlaySettingItemView listenPictureView;
    protected DivideLayout divideLayout;

    /**
     * Must be set before the view is created, since initViews reads resourceDetail.
     * resourceDetailSet is what gets shared and reported; resourceDetail drives content type,
     * collect state, cover and the timer dialog.
     */
    protected ResourceDetailSet resourceDetailSet;
    protected ResourceDetail resourceDetail;

    /**
     * Created in onCreate and disposed in onDestroyView; holds the dismiss timer and the collect
     * requests so leaving the view cancels them. Once disposed, RxJava disposes anything added
     * later at once.
     */
    private CompositeDisposable disposables;

    /**
     * Set from outside through setTimeClockEnabled and only passed on to TimeSettingDialogFragment
     * when the timer entry is tapped.
     */
    private boolean timeClockEnabled = false;
    /**
     * Channel index 0 to 4 of the last share, kept so reportShare can send it when the ShareState
     * event arrives later.
     */
    private int shareType;

    /**
     * Looked up only when the share hint is shown; they stay null otherwise, which onResume checks
     * before touching them.
     */
    private TextView shareHintView;
    private TextView loginHintView;

    /**
     * At most one share is tracked: share() disposes the previous observer before replacing it,
     * and QQ callbacks are forwarded only to a live one.
     */
    private ShareResourceManager.ShareDisposableObserver shareObserver;

    /**
     * Removes or adds the panel's entry views and binds their handlers.
     */
    protected abstract void initPanelEntries();

    private boolean showShareVipHint;

    @Override
    protected int getContentType() {
        if (resourceDetail != null){
            return resourceDetail.resourceType;
        }
        return 0;
    }

    public boolean isAutoPagingHidden() {
        // Returns false when no set is present, so auto paging is treated as visible.
        if (resourceDetailSet != null){
            return resourceDetailSet.getResourceDetail().isHideBtnAutoPaging();
        }
        return false;
    }

    @Override
    public View createContentView(ViewGroup viewGroup) {
        // Inflated with attachToRoot false because the base class receives and places the returned
        // view itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_dig_play, viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        divideLayout = view.findViewById(R.id.divide_layout);

        collectView =  view.findViewById( R.id.collect_view);
        downloadView =  view.findViewById( R.id.download_view);
        timeView =  view.findViewById( R.id.time_view);

        flipView =  view.findViewById( R.id.flip_view);
        lockView =  view.findViewById( R.id.lock_view);
        loopView =  view.findViewById( R.id.loop_view);

        listenPictureView =  view.findViewById( R.id.listen_picture_view);

        timeView.setOnClickListener(this);
        collectView.setOnClickListener(this);

        view.findViewById(R.id.layout_wx).setOnClickListener(this);
        view.findViewById(R.id.layout_wxzone).setOnClickListener(this);
        view.findViewById(R.id.layout_qq).setOnClickListener(this);
        view.findViewById(R.id.layout_qzone).setOnClickListener(this);
        view.findViewById(R.id.layout_weibo).setOnClickListener(this);

        // Shows the locally known state first; requestCollectStatus later overwrites it with the
        // server's answer.
        if (resourceDetail != null) {
            updateCollectView(resourceDetail.isCollected());
        }

        initShareHint(view);
        updateDownloadView();
        updateTimeView();

        // Runs last so the subclass sees every view field populated and any listener it sets
        // replaces the ones bound above.
        initPanelEntries();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.setting_play_cfg));
        // Cover prefetch and the status request run here because the status callback writes to
        // collectView, which exists only after createContentView.
        refreshCover();
        requestCollectStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding collect requests and the share dismiss timer before the views they
        // touch go away.
        disposables.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (shareObserver != null && !shareObserver.isDisposed()) {
            shareObserver.dispose();
            shareObserver = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQCallbackEvent(QQCallbackEvent event){
        // QQ results reach the panel as events; they are passed on only while a share observer is
        // active.
        if (shareObserver != null && !shareObserver.isDisposed()){
            shareObserver.onQQCallback(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareState shareState) {
        // 显示消息
        String message = ShareEventReceive.getShareResultMessage(MainApplication.getInstance()
                .getApplicationContext(), shareState);
        if (!StringUtil.isEmpty(message)){
            ToastUtil.showText(message);
        }
        //如果分享成功
        if (shareState.status == ShareState.SUCCESS) {
            reportShare();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_view:
                toTimeView();
                break;
            case R.id.collect_view:
                onCollectClick();
                break;
            // The index passed to share() selects the channel and is also what reportShare later
            // sends.
            case R.id.layout_wx:  //微信
                share(0);
                break;
            case R.id.layout_wxzone:  //微信朋友圈
                share(1);
                break;
            case R.id.layout_qq:  //qq
                share(2);
                break;
            case R.id.layout_qzone:  //qq空间
                share(3);
                break;
            case R.id.layout_weibo://微博
                share(4);
                break;
            // This view only gets this listener from initShareHint, which shows it to logged-out
            // users.
            case R.id.ftv_setting_play_panel_login:
                JumpManager.openLogin(getActivity());
                break;

            default:
                break;
        }
    }

    private void share(int shareType) {
        // Skipped if the host activity is gone; an absent resourceDetailSet shows a toast instead
        // of sharing.
        if (Utils.isActivityDestroyed(getActivity())) {
            return;
        }
        if (resourceDetailSet == null){
            ToastUtil.showText("分享内容不能为空");
            return;
        }

        this.shareType = shareType;
        if (shareObserver != null && !shareObserver.isDisposed()){
            shareObserver.dispose();
        }
        shareObserver = ShareResourceManager.shareResourceAuto(getActivity(), resourceDetailSet, shareType, this);
        // In the picture-reading host, the panel closes itself after 200 ms and no loading
        // indicator is shown.
        if (getActivity() instanceof CocosPictureReadingActivity) {
            // The timer result is observed on the main thread before dismissing; keeping it in
            // disposables stops a dismiss after the view is destroyed.
            disposables.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            dismissAllowingStateLoss();
                        }
                    }));
            return;
        }
        // For other hosts, channels 2 to 4 show a loading indicator, while 0 and 1 do not;
        // onResume clears it with dismissLoading.
        if (shareType != 0 && shareType != 1) {
            showLoading(getString(R.string.downloading_start_text));
        }
    }

    private void initShareHint(View view) {
        // The hint is on unless the config value is exactly "0"; a missing value gives
        // TextUtils.equals("0", null) == false, so the hint shows.
        showShareVipHint = !TextUtils.equals("0", CustomParamHelper.getInstance(getActivity()).getConfigValue("resource_detail_show_share_vip_hint"));
        if (showShareVipHint) {
            // Returning here leaves shareHintView and loginHintView null, which turns off the
            // onResume update.
            if (Cfg.isShareHintDisabled()) {
                return;
            }
            shareHintView = view.findViewById(R.id.ftv_setting_play_panel_share_hint);
            shareHintView.setVisibility(View.VISIBLE);
            if (!AccountHelper.isLoggedIn()) {
                loginHintView = view.findViewById(R.id.ftv_setting_play_panel_login);
                shareHintView.setText(R.string.setting_panel_share_title_not_login_hint);
                loginHintView.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is turned back on afterwards
                // to keep the underlined text smooth.
                loginHintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                loginHintView.getPaint().setAntiAlias(true);
                loginHintView.setOnClickListener(this);
            } else {
                shareHintView.setText(R.string.setting_panel_share_title_login_hint);
            }
        }
    }

    @MediaPlayApply("btn_default_click_voice.mp3")
    private void toTimeView() {
        // Passes the current timeClockEnabled and the resource type, 0 when no detail is loaded,
        // and shows the dialog on the activity's fragment manager.
        if (!Utils.isActivityDestroyed(getActivity())) {
            int resourceType = resourceDetail != null ? resourceDetail.resourceType : 0;
            TimeSettingDialogFragment.newInstance(timeClockEnabled, resourceType)
                    .show(BaseSettingDialogFragment.this.getActivity().getSupportFragmentManager(), "dialog_time");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayTimeUpdate(PlayTimeClockEvent event) {
        updateTimeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a login made after the panel was built, such as from the login link: the hint
        // switches to the logged-in text and the link is hidden.
        if (shareHintView != null && loginHintView != null && AccountHelper.isLoggedIn()) {
            shareHintView.setText(R.string.setting_panel_share_title_login_hint);
            loginHintView.setVisibility(View.GONE);
        }
        // Clears the loading indicator that share() shows for channels 2 to 4.
        dismissLoading();
    }

    /**
     * Also writes isCollection back into resourceDetail, so the next toggleCollect reads the new
     * state: after a successful add it becomes 1 and the next tap sends opType 1.
     */
    private void updateCollectView(boolean isCollected) {
        if (isCollected) {
            collectView.setIconAndText(R.drawable.icon_collected_playback_settings,getString(R.string.setting_panel_collected));
        } else {
            collectView.setIconAndText(R.drawable.icon_collection_playback_settings,getString(R.string.setting_panel_collect));
        }

        if (resourceDetail != null){
            resourceDetail.isCollection = isCollected ? 1 : 0;
        }
    }

    private void refreshCover() {
        loadCover();
    }

    private void updateDownloadView() {
        downloadView.setIconAndText(R.drawable.icon_download_playback_settings, getString(R.string.setting_panel_download));
    }

    private void updateTimeView() {
        // The setting is stored as JSON; an empty string falls back to TimeModel(0, 0L), and
        // isClose() decides between the off and on icon.
        String timeString = PreferencesUtil.getInstance(getContext()).getString("setting_sleep_mode", "");
        TimeModel timeModel;
        if (TextUtils.isEmpty(timeString)) {
            timeModel = new TimeModel(0, 0L);
        } else {
            timeModel = new Gson().fromJson(timeString, TimeModel.class);
        }

        if (timeModel.isClose()) {
            timeView.setIconAndText(R.drawable.icon_timedoff_playback_settings, getString(R.string.setting_panel_time_close));
        } else {
            timeView.setIconAndText(R.drawable.icon_timed_playback_settings, getString(R.string.setting_panel_time_open));
        }
    }

    @MediaPlayApply("btn_default_click_voice.mp3")
    private void onCollectClick() {
        // A logged-out user is sent to the login screen and no request is made.
        if (AccountHelper.isLoggedIn()) {
            toggleCollect();
        } else {
            JumpManager.openLogin(getActivity());
        }
    }

    private void toggleCollect() {
        if (resourceDetail != null) {
            // 操作类型：1 取消收藏，0 添加收藏
            if (resourceDetail.isCollected()) {
                updateCollect(1);
            } else {
                updateCollect(0);
            }
        }
    }

    @LoginCheck
    private void updateCollect(final int opType) {
        if (resourceDetail == null) {
            return;
        }

        // The request runs on the io scheduler with results on the main thread, and is kept in
        // disposables so destroying the view cancels it.
        DisposableObserver observer = (DisposableObserver) ServerFactory.getResourceServer()
                .updateCollection(100, resourceDetail.id, opType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {

                    @Override
                    public void onNext(DataResult response) {
                        // opType 0 means add, so addFlag is true only for an add; the icon,
                        // in-memory flag and local database row all take the same value.
                        boolean addFlag = opType == 0;
                        ToastUtil.showText(addFlag ? getString(R.string.resource_collect_succeed) : getString(R.string.resource_collect_cancel_succeed));
                        updateCollectView(addFlag);
                        EntityDetailDatabaseHelper.setEntityDetailCollection(resourceDetail.id, addFlag ? 1 : 0);
                        // The rating prompt is considered only after adding, never after removing.
                        if (addFlag) {
                            showSupportDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a network connection a generic network tip is shown; otherwise
                        // the error gets the add- or remove-specific message. Local state is left
                        // unchanged, so the icon keeps its old value.
                        if (!NetUtil.isConnected(MainApplication.getInstance())) {
                            ToastUtil.showText(getResources().getString(R.string.tips_net_error_remark));
                        } else {
                            ToastUtil.showError(e, opType == 0 ? getString(R.string.resource_collect_failed) : getString(R.string.resource_collect_cancel_failed));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        disposables.add(observer);
    }

    private void loadCover() {
        if (resourceDetail != null) {
            // Prefetches the 300x300 cover variant at 150x150 into the image cache; nothing is
            // fetched when the URL comes back empty.
            String newCoverUrl = CoverUtils.withSize300x300(resourceDetail.cover);
            if (!TextUtils.isEmpty(newCoverUrl)) {
                FrescoUtils.prefetchImage(Utils.parseUriOrEmpty(newCoverUrl), 150, 150);
            }
        }
    }

    private void showSupportDialog() {

        // Needs an attached activity for its fragment manager and resources.
        if (getActivity() == null){
            return;
        }

        // Despite its key, this holds the time in milliseconds of the last prompt answer, written
        // by recordSupportPrompt; the default 0 makes the elapsed time huge, so the first check
        // passes.
        long lastPromptTime = PreferencesUtil.getInstance(MainApplication.getInstance()).getLong(
                "app_install_days", 0L
        );

        boolean isShow =
                PreferencesUtil.getInstance(MainApplication.getInstance()).getBooleanOrDefault(
                        "app_support_show", true);
        // 1000 * 60 * 60 * 72 = 259,200,000 ms, i.e. 72 hours, which fits in an int. Both the
        // elapsed time and the app_support_show flag must allow it.
        if (System.currentTimeMillis() - lastPromptTime >= 1000 * 60 * 60 * 72 && isShow) {
            new Custom2DialogFragment.Builder()
                    .setTitle(getResources().getString(R.string.setting_good_support))
                    .setMsg(getResources().getString(R.string.tips_good_support_msg))
                    .setConfirmBt(getResources().getString(R.string.tips_good_support_confirm), new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialogFragment) {
                            // Either button records the prompt, which sets app_support_show false,
                            // so the check fails for as long as that flag stays false.
                            recordSupportPrompt();
                            Utils.openAppMarket();
                            dialogFragment.dismiss();
                        }
                    })
                    .setCancelBt(getResources().getString(R.string.cancel), new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialogFragment) {
                            recordSupportPrompt();
                            dialogFragment.dismiss();
                        }
                    })
                    .build().show(getActivity().getSupportFragmentManager(),
                    "exit_dialog");
        }
    }


    private void recordSupportPrompt() {
        // Stores the current time and clears the show flag that showSupportDialog checks.
        PreferencesUtil.getInstance(MainApplication.getInstance()).setLong("app_install_days", System.currentTimeMillis());
        PreferencesUtil.getInstance(MainApplication.getInstance()).saveFlag("app_support_show", false);
    }

    private void requestCollectStatus() {
        if (resourceDetail == null) {
            return;
        }
        DisposableObserver observer = (DisposableObserver) ServerFactory.getResourceServer()
                .getCollectStatus(100, resourceDetail.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CollectStatus>() {
                    @Override
                    public void onNext(CollectStatus collectStatus) {
                        // A status id above 0 counts as collected; the view, in-memory flag and
                        // local database are updated together. Errors are ignored, leaving the
                        // state shown by initViews.
                        updateCollectView(collectStatus.id > 0L);
                        EntityDetailDatabaseHelper.setEntityDetailCollection(resourceDetail.id, collectStatus.id <= 0L ? 0 : 1);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        disposables.add(observer);
    }

    public void setTimeClockEnabled(boolean isOpen) {
        // Only stored; it takes effect the next time the timer dialog is opened from this panel.
        timeClockEnabled = isOpen;
    }

    @Override
    public void onShareResult(int resultCode, String errMsg) {
        dismiss();
    }

    private void reportShare() {
        // Skipped when detached. Sends the vip-invite flag as 1 or 0, the resource id, the channel
        // index kept by share() and the current time as a string to AddShareService, which runs as
        // a started service.
        int isVipInviteEnabled = ShareResourceManager.isVipInviteEnabled() ? 1 : 0;
        if(getActivity() != null) {
            Intent intent = AddShareService
                    .createIntent(getActivity(), isVipInviteEnabled, 24, resourceDetailSet.getResourceDetail().id, 100, 0L, shareType, String.valueOf(System.currentTimeMillis()));
            getActivity().startService(intent);
        }
    }

}
