/*
 * Publishes in-app events for the Cocos picture-reading side as broadcasts, with action strings
 * built once at class load by prefixing Cfg.getPackageName(). Payment, buy, buy error, login and
 * VIP events go out only when Cfg.cocosEnabled is set, and setPackage limits them to this app's
 * package. Sleep mode, auto flip, process status, app use time, foreground state and guide shown
 * are always sent and carry no package. Extra keys come from CocosPictureReadingActivity
 * constants, so receivers must read those same keys.
 */
package com.evronia.yayagushi.utils.interaction;

import android.content.Context;
import android.content.Intent;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.utils.AccountHelper;

public class InteractionSendBroadcastHelper {

    /**
     * Receivers must match the full string, because only some actions include an ".action."
     * segment. For a package p this gives p.action.ACTION_COCOS_PROCESS_STATUS but
     * p.ACTION_AUTO_FLIP.
     */
    public final static String cocosProcessStatusAction = Cfg.getPackageName() + ".action.ACTION_COCOS_PROCESS_STATUS";//返回cocos进程状态
    public final static String loginSuccessAction = Cfg.getPackageName() + ".action.ACTION_LOGIN_SUCCESS";//用户登录成功
    public final static String interactionGuideShowedAction = Cfg.getPackageName() + ".ACTION_INTERACTION_GUIDE_SHOWED";//绘本引导层展示
    public final static String autoFlipAction = Cfg.getPackageName() + ".ACTION_AUTO_FLIP";//自动翻页
    public final static String sleepModeAction = Cfg.getPackageName() + ".ACTION_SETTING_PLAY_SLEEP_MODE";//播放模式设置睡眠模式
    public final static String appUseTimeAction = Cfg.getPackageName() + ".ACTION_APP_USE_TIME";//当前app已经使用时间
    public final static String paymentSucceedAction = Cfg.getPackageName() + ".ACTION_USER_PAYMENT_SUCCEED";//支付成功
    public final static String vipSucceedAction = Cfg.getPackageName() + ".ACTION_USER_VIP_SUCCEED";//开通VIP操作成功
    //绘本购买信息
    public final static String buySucceedAction = Cfg.getPackageName() + ".ACTION_BUY_SUCCEED";
    public final static String buyPayErrorAction = Cfg.getPackageName() + ".ACTION_BUY_PAY_ERROR";
    //cocos进程是否在前台
    public final static String cocosProcessForegroundAction = Cfg.getPackageName() + ".ACTION_COCOS_PROCESS_IS_ON_FOREGROUND";

    public static void sendPaymentSucceed(Context context) {
        if (Cfg.cocosEnabled) {
            Intent paymentIntent = new Intent(paymentSucceedAction);
            paymentIntent.setPackage(context.getPackageName());
            // Carries the current user id and login state, read from AccountHelper at send time.
            paymentIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_ID, AccountHelper.getUserId());
            paymentIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_STATUS, AccountHelper.isLoggedIn());
            context.sendBroadcast(paymentIntent);
        }
    }

    public static void sendBuySucceed(Context context, long resId) {
        if (Cfg.cocosEnabled) {
            Intent buyIntent = new Intent(buySucceedAction);
            buyIntent.setPackage(context.getPackageName());
            // Carries the same account extras as the payment event, plus the bought resource id.
            buyIntent.putExtra(CocosPictureReadingActivity.EXTRA_RESOURCE_ID_KEY, resId);
            buyIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_ID, AccountHelper.getUserId());
            buyIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_STATUS, AccountHelper.isLoggedIn());
            context.sendBroadcast(buyIntent);
        }
    }

    public static void sendLoginSuccess(Context context, UserDetail userDetail) {
        if (Cfg.cocosEnabled) {
            Intent loginIntent = new Intent(loginSuccessAction);
            loginIntent.setPackage(context.getPackageName());
            if (userDetail != null) {
                // The current token is written into the caller's UserDetail before it is attached,
                // so that object is changed. A null detail still sends the broadcast, only without
                // the extra.
                userDetail.user.token = AccountHelper.getToken();
                loginIntent.putExtra(CocosPictureReadingActivity.EXTRA_USER_DETAIL_KEY, userDetail);
            }
            context.sendBroadcast(loginIntent);
        }
    }


    public static void sendSleepMode(Context context, String mode) {
        Intent sleepModeIntent = new Intent(sleepModeAction);
        // Sent even when Cocos is disabled and without setPackage; the mode string is passed as
        // given.
        sleepModeIntent.putExtra(CocosPictureReadingActivity.EXTRA_SLEEP_MODE_KEY, mode);
        context.sendBroadcast(sleepModeIntent);
    }

    public static void sendAutoFlip(Context context, boolean isAuto) {
        Intent autoPageIntent = new Intent(autoFlipAction);
        // Like sleep mode, this goes out regardless of cocosEnabled, carrying only the flag.
        autoPageIntent.putExtra(CocosPictureReadingActivity.EXTRA_AUTO_FLIP_KEY, isAuto);
        context.sendBroadcast(autoPageIntent);
    }

    public static void sendVipSucceed(Context context) {
        if (Cfg.cocosEnabled) {
            Intent vipIntent = new Intent(vipSucceedAction);
            vipIntent.setPackage(context.getPackageName());
            vipIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_ID, AccountHelper.getUserId());
            vipIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_STATUS, AccountHelper.isLoggedIn());
            context.sendBroadcast(vipIntent);
        }
    }

    public static void sendBuyPayError(Context context, long resId) {
        if (Cfg.cocosEnabled) {
            Intent buyErrorIntent = new Intent(buyPayErrorAction);
            buyErrorIntent.setPackage(context.getPackageName());
            // Mirrors sendBuySucceed's extras under the error action.
            buyErrorIntent.putExtra(CocosPictureReadingActivity.EXTRA_RESOURCE_ID_KEY, resId);
            buyErrorIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_ID, AccountHelper.getUserId());
            buyErrorIntent.putExtra(CocosPictureReadingActivity.EXTRA_ACCOUNT_STATUS, AccountHelper.isLoggedIn());
            context.sendBroadcast(buyErrorIntent);
        }
    }

    public static void sendCocosProcessStatus(Context context, boolean needRestartPlayProcess) {
        Intent intent = new Intent(cocosProcessStatusAction);
        // The flag travels under EXTRA_PROCESS_STATUS_KEY as needRestartPlayProcess.
        intent.putExtra(CocosPictureReadingActivity.EXTRA_PROCESS_STATUS_KEY, needRestartPlayProcess);
        context.sendBroadcast(intent);
    }

    public static void sendAppUseTime(Context context) {
        Intent intent = new Intent(appUseTimeAction);
        // Only the action is sent, with no extras.
        context.sendBroadcast(intent);
    }

    public static void sendCocosForeground(Context context, boolean cocosProcessIsForeground) {
        Intent intent = new Intent(cocosProcessForegroundAction);
        // The foreground state is sent unconditionally under EXTRA_PROCESS_FOREGROUND_KEY.
        intent.putExtra(CocosPictureReadingActivity.EXTRA_PROCESS_FOREGROUND_KEY, cocosProcessIsForeground);
        context.sendBroadcast(intent);
    }

    public static void sendInteractionGuideShowed(Context context) {
        // Only the action is sent, with no extras and no package limit.
        Intent intent = new Intent(interactionGuideShowedAction);
        context.sendBroadcast(intent);
    }

}
