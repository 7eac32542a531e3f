// Plain stand-in for the QQ SDK (not served): no session and no sign-in; a share hands its parameters to the QQ app, when installed, and takes its answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.SystemUtils;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError());
    }

    public void logout(Activity activity) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, 10103, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, 10104, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, 10104, listener);
    }

    /** Opens the QQ app's share screen with the parameters; its answer comes back to onActivityResult. */
    private static void send(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        if (!SystemUtils.checkMobileQQ(activity)) {
            listener.onError(new UiError());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(SystemUtils.QQ_PACKAGE).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The QQ app's answer to a share: done, or cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 10103 && requestCode != 10104) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
