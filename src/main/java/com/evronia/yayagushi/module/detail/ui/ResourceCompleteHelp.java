/*
 * Supports the screen shown after a resource is finished. It shares the resource and records the
 * share, marks the listen record as read, plays a finish sound through MediaPlayAspect, and offers
 * a rating dialog. The constructor registers the instance on the default EventBus, and
 * releaseShare unregisters it and disposes any running share. A share runs showShareDialog →
 * startShare → ShareResourceManager.shareResource, with this object as listener. QQ results return
 * through onActivityResult as a posted QQCallbackEvent, and ShareState events end in a toast and
 * then either a share record or the callback. setResourceDetail must come first, because
 * startShare returns early while the detail is null.
 */
package com.evronia.yayagushi.module.detail.ui;

import android.app.Activity;
import android.content.Intent;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.ShareEventReceive;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.PictureAlreadyReadEvent;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.dialog.ShareDialogFragment;
import com.evronia.yayagushi.server.AddShareService;
import com.evronia.yayagushi.server.SyncRecentDataHelper;
import com.evronia.yayagushi.social.event.QQCallbackEvent;
import com.evronia.yayagushi.social.event.ShareState;
import com.evronia.yayagushi.social.share.listener.OnClientShareListener;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;
import com.evronia.yayagushi.utils.share.ShareResourceManager;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceCompleteHelp implements OnClientShareListener{
    /**
     * Implemented by the owner. onShareDone is called after share results, and showMessage carries
     * text to display.
     */
    public interface ShareCallback {
        void onShareDone();
        void showMessage(String msg);
    }

    private BaseActivity activity;
    private ShareCallback callback;
    private ResourceDetailSet resourceDetailSet;
    /**
     * Set by startShare and later sent with the share record, so the record carries the type of
     * the latest share started here.
     */
    private int shareType;
    /**
     * The share in progress. startShare disposes any live one first, so at most one share runs at
     * a time, and QQ callbacks go only to it.
     */
    private ShareResourceManager.ShareDisposableObserver shareObserver;

    public ResourceCompleteHelp(BaseActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void startShare(int type) {
        if (resourceDetailSet == null) return;
        shareType = type;
        // Types 0 and 1 start without the downloading notice. Every other type first shows the
        // downloading message through the callback.
        if (type != 0 && type != 1 && callback != null) {
            callback.showMessage(activity.getResources().getString(R.string.downloading_start_text));
        }
        if (shareObserver != null && !shareObserver.isDisposed()) {
            shareObserver.dispose();
        }
        shareObserver = ShareResourceManager.shareResource(activity, resourceDetailSet, type, this);
    }

    /**
     * initAndPlayAudio 的原方法体，由切面回调
     */
    static final void adviseInitAndPlayAudio(ResourceCompleteHelp help, JoinPoint joinPoint) {
    }

    /**
     * Filled lazily by reflection on the first initAndPlayAudio call and reused afterwards.
     */
    private static Annotation mediaPlayAnnotation;
    private static JoinPoint.StaticPart jpStaticPart = null;
    static {
        initJoinPointFactory();
    }

    /**
     * Runs once from the static initializer. It builds the static part that describes the
     * execution of initAndPlayAudio, and each call then uses it to make its join point.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("ResourceCompleteHelp.java", ResourceCompleteHelp.class);
        jpStaticPart =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "initAndPlayAudio", "com.evronia.yayagushi.module.detail.ui.ResourceCompleteHelp", "", "", "", "void"), 135);
    }

    /**
     * 记录安装时间并关闭弹窗
     */
    private void recordInstallAndHideSupport(){
        PreferencesUtil.getInstance(MainApplication.getAppContext()).setLong("app_install_days", System.currentTimeMillis());
        PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("app_support_show", false);
    }
    /**
     * 显示好评提示窗
     */
    public void showSupportDialog() {
        // A missing install time defaults to 0. The elapsed time is then the full current epoch
        // time, which is far above the threshold, so with the flag still unset the dialog shows on
        // the first check.
        long installTime = PreferencesUtil.getInstance(MainApplication.getAppContext()).getLong("app_install_days", 0L);
        boolean isShow = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("app_support_show", true);
        //72小时内不显示
        if (((System.currentTimeMillis() - installTime) >= 259200000L) && isShow){
            new Custom2DialogFragment.Builder()
                    .setTitle(activity.getResources().getString(R.string.setting_good_support))
                    .setMsg(activity.getResources().getString(R.string.tips_good_support_msg))
                    .setConfirmBt(activity.getResources().getString(R.string.tips_good_support_confirm),
                            new Custom2DialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(Custom2DialogFragment dialogFragment) {
                                    // Both buttons store false for app_support_show. isShow then
                                    // reads false, and this method no longer shows the dialog
                                    // unless that flag is changed elsewhere.
                                    recordInstallAndHideSupport();
                                    Utils.openAppMarket();
                                    dialogFragment.dismiss();
                                }
                            })
                    .setCancelBt(activity.getResources().getString(R.string.cancel),
                            new Custom2DialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(Custom2DialogFragment dialogFragment) {
                                    recordInstallAndHideSupport();
                                    dialogFragment.dismiss();
                                }
                            })
                    .build()
                    .show(activity.getSupportFragmentManager(), "exit_dialog");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request codes 10103 or 10104 are forwarded. The bus then
        // delivers them on the main thread to onQQCallbackEvent, which hands them to the live
        // share.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10103:
                case 10104:
                    EventBus.getDefault().post(new QQCallbackEvent(requestCode, resultCode, data));
                    break;
            }
        }
    }

    @Override
    public void onShareResult(int errorCode, String msg) {
        // errorCode and msg are not used. Any result, success or not, just reports completion to
        // the callback.
        if (callback != null) {
            callback.onShareDone();
        }
    }

    public void markRecordRead(final long resourceId) {
        // The three steps run in order on an io thread. If one throws, the later steps are skipped
        // and onErrorResumeNext swallows the error, so the bare subscribe() gets no error.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                ListenRecordDatabaseHelper.markListenRecordReadFinish(resourceId);
                EventBus.getDefault().post(new PictureAlreadyReadEvent(resourceId));
                SyncRecentDataHelper.sync();
            }
        })
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.empty()).subscribe();
    }

    public void setResourceDetail(ResourceDetailSet resourceDetailSet) {
        this.resourceDetailSet = resourceDetailSet;
    }

    public void jumpToDetail(boolean isInteractive, long resourceId) {
        if (isInteractive) {
            InteractionJumpHelper.jumpToInteractionAt(activity, resourceId, 0);
        } else {
            HbJumpHelper.startReading(activity, resourceId, 0);
        }
    }

    /**
     * Reads the database synchronously on the calling thread and converts the stored entity into a
     * detail set.
     */
    public ResourceDetailSet loadResourceDetail(long resourceId) {
        return DataConvertHelper.toResourceDetailSet(EntityDetailDatabaseHelper.getEntityDetail(resourceId));
    }

    public void stopSound() {
        SoundPoolManager.getInstance().stopSound();
    }

    public void showShareDialog() {
        // The dialog is not shown once the activity is destroyed. The chosen type starts the share
        // before the dialog is dismissed.
        if (!Utils.isActivityDestroyed(activity)) {
            ShareDialogFragment dialogFragment = new ShareDialogFragment()
                    .setOnShareClickListener(new ShareDialogFragment.OnShareClickListener() {
                        @Override
                        public void onShareClick(int shareType, ShareDialogFragment fragment) {
                            startShare(shareType);
                            fragment.dismiss();
                        }
                    });
            dialogFragment.show(activity.getSupportFragmentManager(), "dlg_share");
        }
    }

    public void notifyShareDone() {
        if (callback != null) {
            callback.onShareDone();
        }
    }

    public void releaseShare() {
        // Disposes the live share and clears the field. Unregistering then stops QQ and ShareState
        // events from reaching this instance.
        if (shareObserver != null && !shareObserver.isDisposed()) {
            shareObserver.dispose();
            shareObserver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The annotation names the sound file. The annotation object itself is what gets passed to the
     * aspect.
     */
    @MediaPlayApply(sounds = "huiben_read_finish_voice.mp3")
    public void initAndPlayAudio() {
        try {
            // Each call builds a join point and a closure that holds this instance and the join
            // point. MediaPlayAspect.playClickSound receives the closure with the annotation and
            // controls when it proceeds. Any Throwable, checked ones included, is rethrown without
            // being wrapped.
            JoinPoint joinPoint = Factory.makeJP(jpStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint linkClosureAndJoinPoint = new AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            MediaPlayApply mediaPlayApply = (MediaPlayApply) mediaPlayAnnotation;
            if (mediaPlayApply == null) {
                mediaPlayApply = ResourceCompleteHelp.class.getDeclaredMethod("initAndPlayAudio").getAnnotation(MediaPlayApply.class);
                mediaPlayAnnotation = mediaPlayApply;
            }
            aspect.playClickSound(linkClosureAndJoinPoint, mediaPlayApply);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQCallbackEvent(QQCallbackEvent event) {
        if (shareObserver != null && !shareObserver.isDisposed()) {
            shareObserver.onQQCallback(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareState state) {
        // A toast shows only for a non-empty message. Status 0 then adds a share record, and any
        // other status reports completion through the callback.
        String message = ShareEventReceive.getShareMessage(activity.getApplicationContext(), state);
        if (!StringUtil.isEmpty(message)) {
            ToastUtil.showText(message);
        }
        if (state.status == 0) {
            addShareRecord();
        } else if (callback != null) {
            callback.onShareDone();
        }
    }

    /**
     * 添加分享行为记录
     */
    private void addShareRecord() {
        // Requires resourceDetailSet to be set, because its id is read below. startShare makes sure
        // of this for shares started from the dialog.
        int canShareInviteVip = ShareResourceManager.isVipInviteEnabled() ? 1 : 0;

        Intent intent = AddShareService.createIntent(
                activity,
                canShareInviteVip,
                37,
                resourceDetailSet.getResourceDetail().id,
                100,
                0L,
                shareType,
                String.valueOf(System.currentTimeMillis())
        );
        activity.startService(intent);
    }

    /**
     * 不经声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic parameter T is erased at runtime, so the cast does not check anything. A
        // checked exception therefore passes out of callers that don't declare it, and the
        // RuntimeException return type lets callers write "throw rethrowUnchecked(...)".
        throw (T) thrown;
    }

    /**
     * The closure handed to the aspect. Its state array holds the help instance and the join
     * point, in the order initAndPlayAudio builds them.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * The args parameter is ignored. run unpacks the stored state, passes it to
         * adviseInitAndPlayAudio, and returns null.
         */
        public Object run(Object[] args) {
            Object[] closureState = this.state;
            ResourceCompleteHelp.adviseInitAndPlayAudio((ResourceCompleteHelp) closureState[0], (JoinPoint) closureState[1]);
            return null;
        }
    }
}
