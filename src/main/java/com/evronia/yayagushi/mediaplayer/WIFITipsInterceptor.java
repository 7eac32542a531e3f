/*
 * Decides before each play whether network playback may continue over mobile data.
 * interceptBeforePlay routes by the chapter's parent resource type: type 0 goes to
 * checkWifiWithDailyTips, type 1 with parentPictureType 0 goes to checkWifiOnPlay, and all others
 * are accepted. Both checks accept local URLs and connections that are not mobile. When the
 * "user_no_wifi_play" preference is false, they pause a playing player and open WifiTipActivity
 * with tip type 1 instead of answering the callback. The daily check also rejects offline plays
 * with no buffered lead and uses per-day preference flags to choose between a tip screen and
 * toasts.
 */
package com.evronia.yayagushi.mediaplayer;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;

/**
 * 描述：wifi提醒拦截
 */

public class WIFITipsInterceptor implements PrePlayInterceptor {

    /**
     * 非wifi的数据网络下播放时，按用户设置放行或弹出提醒
     */
    private <T> void checkWifiOnPlay(final MusicItem<T> musicItem, InterceptorCallback callback) {
        // Any URL not starting with "http" counts as local and is accepted without network checks.
        String playUrl = musicItem.getPlayUrl();
        if (!playUrl.startsWith("http") && !playUrl.startsWith("https")) {
            if (callback != null) {
                callback.onAccepted(musicItem);
            }
            return;
        }

        PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
        NetworkInfo mobileNetworkInfo = NetUtil.getNetworkInfo(MainApplication.getContext(), ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi, or a mobile network that is missing, disconnected or unavailable, is accepted.
        // Only a connected mobile network can lead to the prompt.
        if (NetUtil.isWifi(MainApplication.getContext())
                || mobileNetworkInfo == null
                || !mobileNetworkInfo.isConnected()
                || !mobileNetworkInfo.isAvailable()) {//判断是否联网,并且是非数据网络（即不是3G、4G）
            if (callback != null) {
                callback.onAccepted(musicItem);
            }
            return;
        }

        // The preference defaults to true, so mobile plays are accepted unless it was set to
        // false.
        if (PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("user_no_wifi_play", true)) {
            if (callback != null) {
                callback.onAccepted(musicItem);
            }
        } else {
            // In this branch the callback is never invoked. The player is paused and
            // WifiTipActivity opens with tip type 1.
            if (playerController != null) {
                if (playerController.isPlaying()) {
                    playerController.togglePlayPause();
                }
            }
            JumpUtils.getInstance().newParameter().putInt(WifiTipActivity.EXTRA_TIP_TYPE, 1)
                    .putInt(WifiTipActivity.EXTRA_SOURCE_TYPE, 0).setTargetClass(WifiTipActivity.class).navigate(MainApplication.getContext());
        }
    }

    /**
     * 检查是否需要弹出非wifi弹窗
     */
    private <T> void checkWifiWithDailyTips(final MusicItem<T> musicItem, InterceptorCallback callback) {
        String playUrl = musicItem.getPlayUrl();
        if (!playUrl.startsWith("http") && !playUrl.startsWith("https")) {//说明是本地播放
            callback.onAccepted(musicItem);
            return;
        }
        // With no player, time and bufferedPosition stay 0. Since 0 >= 0, a play without a connection is
        // then rejected.
        long time = 0;
        long bufferedPosition = 0;
        PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
        if (playerController != null){
            time = playerController.getCurrentPosition();
            bufferedPosition = playerController.getBufferedPosition();
        }
        // With no connection, play is allowed while the position is behind the buffered position.
        // For example, 30000 with 45000 buffered passes, but 45000 with 45000 buffered is
        // rejected.
        if (!NetUtil.isConnected(MainApplication.getContext()) && (time >= bufferedPosition)) {
            ToastUtil.showText(Utils.getStringById(R.string.player_tips_network_unconnect));
            callback.onRejected("当前无网络,无法播放");
            return;
        }

        NetworkInfo mobileNetworkInfo = NetUtil.getNetworkInfo(MainApplication.getContext(), ConnectivityManager.TYPE_MOBILE);
        if (NetUtil.isWifi(MainApplication.getContext())
                || mobileNetworkInfo == null
                || !mobileNetworkInfo.isConnected()
                || !mobileNetworkInfo.isAvailable()) {//判断是否联网,并且是非数据网络（即不是3G、4G）
            callback.onAccepted(musicItem);
            return;
        }

        if (PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("user_no_wifi_play", true)) {
            // The stored day defaults to -1 when never saved. When it is not today, both flags are
            // reset, so the first mobile play of a new day sees isFirst true and needToast false.
            long day = PreferencesUtil.getInstance(MainApplication.getContext()).getLong("player_wifi_tips_day", -1);
            if (Utils.isNotToday(day)) {//如果不是今天
                //说明已经是新的一天，则初始化标志
                PreferencesUtil.getInstance(MainApplication.getContext()).saveFlag("player_wifi_tips_first", true);
                PreferencesUtil.getInstance(MainApplication.getContext()).saveFlag("player_wifi_need_toast", false);
            }
            //判断切换到下一章节是否toast
            boolean needToast = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("player_wifi_need_toast", false);
            //判断今天第一次需要进行流量使用提醒
            boolean isFirst = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("player_wifi_tips_first", true);
            // While isFirst is true, the tip screen opens with tip type 0 and the callback is left
            // unanswered. This method never clears isFirst.
            if (isFirst) {
                JumpUtils.getInstance().newParameter().putInt(WifiTipActivity.EXTRA_TIP_TYPE, 0)
                        .putInt(WifiTipActivity.EXTRA_SOURCE_TYPE, 0).setTargetClass(WifiTipActivity.class).navigate(MainApplication.getContext());
            } else {
                //根据needToast来判断是否toast提示
                if (needToast) {
                    // On the first play here on a given day needToast is still false, so no toast
                    // shows. The flag is then set, and each later mobile play that day shows the
                    // toast.
                    ToastUtil.showText(MainApplication.getContext().getString(R.string.toast_download_non_wifi_prompt));
                }
                //置为true，之后的播放都会toast提示
                PreferencesUtil.getInstance(MainApplication.getContext()).saveFlag("player_wifi_need_toast", true);
                callback.onAccepted(musicItem);
            }
        } else {
            // With the preference set to false, the player is paused and WifiTipActivity opens
            // with tip type 1, as in checkWifiOnPlay. The callback is not called.
            if (playerController != null) {
                if (playerController.isPlaying()) {
                    playerController.togglePlayPause();
                }
            }

            JumpUtils.getInstance().newParameter().putInt(WifiTipActivity.EXTRA_TIP_TYPE, 1)
                    .putInt(WifiTipActivity.EXTRA_SOURCE_TYPE, 0).setTargetClass(WifiTipActivity.class).navigate(MainApplication.getContext());
        }
    }

    @Override
    public <T> void interceptBeforePlay(MusicItem<T> musicItem, InterceptorCallback callback) {
        // Items without ResourceChapterItem data are accepted at once.
        if (!(musicItem.getData() instanceof ResourceChapterItem)) {
            callback.onAccepted(musicItem);
            return;
        }
        ResourceChapterItem resourceItem = (ResourceChapterItem) musicItem.getData();
        // Parent type 0 uses the daily tips, and type 1 is checked only when parentPictureType is
        // 0. In every other case playback is accepted at once.
        switch (resourceItem.parentResourceType) {
            case 0:
                checkWifiWithDailyTips(musicItem, callback);
                break;
            case 1:
                if (resourceItem.parentPictureType == 0) {
                    checkWifiOnPlay(musicItem, callback);
                } else if (callback != null) {
                    callback.onAccepted(musicItem);
                }
                break;
            default:
                if (callback != null) {
                    callback.onAccepted(musicItem);
                }
                break;
        }
    }
}
