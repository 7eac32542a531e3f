/*
 * Handles taps on the download entry of the picture settings panel. onClick passes the call
 * through MediaPlayAspect.playClickSound with a closure, so handleDownloadClick runs only if the
 * aspect proceeds. The handler looks up the current user's download record for the resource, or
 * builds one from the resource detail when none is stored. It then either pauses an active
 * download or asks for the safe lock. It reads the fragment's resourceDetail and calls back into
 * its startDownload.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PictureSettingDialogFragment$DownloadClickListener implements View.OnClickListener {
    /**
     * Set once by the static initializer; each onClick makes its join point from it.
     */
    private static JoinPoint.StaticPart clickPointcut;
    /**
     * Cached after the reflective lookup on the first click.
     */
    private static Annotation clickAnnotation;
    final PictureSettingDialogFragment fragment;
    PictureSettingDialogFragment$DownloadClickListener(PictureSettingDialogFragment fragment){
        this.fragment = fragment;
    }

    static {
        initPointcuts();
    }

    private static void initPointcuts(){
        Factory factory = new Factory("PictureSettingDialogFragment.java", PictureSettingDialogFragment$DownloadClickListener.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment$DownloadClickListener", "android.view.View", "v", "", "void"), 148);
    }

    /**
     * Example: a WAITING record that is still a pre-download is paused, promoted to a normal
     * download and started again through startDownload, while a WAITING normal download is only
     * paused. Any other status, including a record newly built from the detail, leads to the safe
     * lock prompt. The exception is a finished normal download inside the Cocos reader, which only
     * shows a toast.
     */
    static final void handleDownloadClick(PictureSettingDialogFragment$DownloadClickListener listener, View v, JoinPoint joinPoint){
        if (listener.isResourceNotFound()) {
            return;
        }
        // Records are keyed by the mission id built from the resource id and by the user id, so a
        // different account finds no record.
        DownloadItem item = DownloadDatabaseHelper.getDownloadItem(
                DownloadUtils.buildMissionId(listener.fragment.resourceDetail.id), AccountHelper.getUserId());
        if (item == null) {
            item = DataConvertHelper.toDownloadItem(listener.fragment.resourceDetail);
        }
        if (item.getStatus() == DownloadFlag.STARTED
                || item.getStatus() == DownloadFlag.WAITING) {
            // The pause is subscribed without waiting for it; the promotion and restart below run
            // right away.
            DownloadManager.getInstance(listener.fragment.getActivity())
                    .pauseMission(item.getMissionId())
                    .subscribe();
            if (item.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
                item.setIsPreDownload(DownloadItem.NORMAL_DOWNLOAD);
                listener.fragment.startDownload(item);
            }
        } else {
            if (listener.fragment.getActivity() instanceof CocosPictureReadingActivity && (
                    item.getStatus() == DownloadFlag.COMPLETED
                            && item.getIsPreDownload() != DownloadItem.PRE_DOWNLOAD)) {
                ToastUtil.showText(listener.fragment.getResources().getString(R.string.toast_cocos_res_downloaded));
                return;
            }
            // The lock prompt is shown through the activity's fragment manager, so it is skipped
            // once the activity is destroyed.
            if (!Utils.isActivityDestroyed(listener.fragment.getActivity())) {
                SafeLockFragment.newInstance(new PictureSettingDialogFragment$DownloadClickListener$UnLockListener(listener)).show(listener.fragment.getActivity().getSupportFragmentManager(),
                        SafeLockFragment.class.getCanonicalName());
            }
        }
    }

    /**
     * Returns true, with a toast, only when all four checks hold: the host is
     * ResourceDetailActivity, resourceType is 1, isInteration is 1 and the activity's
     * downloadStatus is 10011. With any other host it returns false without reading
     * downloadStatus.
     */
    private boolean isResourceNotFound() {
        if (fragment.getActivity() instanceof ResourceDetailActivity
                && fragment.resourceDetail.resourceType == 1
                && fragment.resourceDetail.isInteration == 1
                && ((ResourceDetailActivity) fragment.getActivity()).downloadStatus == 10011) {
            ToastUtil.showText("找不到资源");
            return true;
        }
        return false;
    }

    @Override
    @MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PictureSettingDialogFragment$DownloadClickListener$ClickClosure(new Object[]{
                    this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = PictureSettingDialogFragment$DownloadClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                clickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // 将受检异常原样抛出而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
