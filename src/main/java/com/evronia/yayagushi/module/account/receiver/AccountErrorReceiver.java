/*
 * Handles account error broadcasts by reading the integer extra "errorcode" and branching on its
 * value. Codes 481 and 482 log the user out, post a LoginSuccessEvent on the default EventBus and
 * send a login-success broadcast with no user. Code 481 first shows a toast saying the account was
 * signed in elsewhere. Code 405 only shows a ban notice.
 */
package com.evronia.yayagushi.module.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号异常广播处理器，按错误码处理账号异常分支
 */
public class AccountErrorReceiver extends BroadcastReceiver {

    private void logout() {
        AccountHelper.logout();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which matches no branch, so the broadcast is ignored.
        int errorCode = intent.getIntExtra("errorcode", 0);
        if (481 == errorCode) {
            ToastUtil.showText("您的帐号已在其它地方登录，请确认您的帐号是否已被泄露，如有问题请联系客服!");
            logout();
            EventBus.getDefault().post(new LoginSuccessEvent());
            // Any exception from the broadcast is swallowed, so the logout and event already done
            // stay in effect.
            try {
                InteractionSendBroadcastHelper.sendLoginSuccess(context, (UserDetail) null);
            } catch (Exception ignored) {
            }
        } else if (482 == errorCode) {
            logout();
            EventBus.getDefault().post(new LoginSuccessEvent());
            try {
                InteractionSendBroadcastHelper.sendLoginSuccess(context, (UserDetail) null);
            } catch (Exception ignored) {
            }
        } else if (483 != errorCode && 405 == errorCode) {
            ToastUtil.showText("您的帐号存在违规操作，已被封号禁止使用，给您带来不便深感抱歉，如有问题请联系客服!");
        }
    }
}
