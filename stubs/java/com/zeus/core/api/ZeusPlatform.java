// Stand-in for the Zeus sign-in and billing SDK (not served): nothing signs in, and every payment answers unpaid.
package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

public class ZeusPlatform {

    /** The code a refused payment carries. */
    static final int UNPAID = -1;

    private static final ZeusPlatform INSTANCE = new ZeusPlatform();

    public static ZeusPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        listener.onPayFailed(UNPAID, "unpaid");
    }

    public void gameReceivePaySuccess(PayOrderInfo orderInfo) {
    }

    public void exitGame() {
    }

    /** The host activity's lifecycle as the SDK hears it; the stand-in has nothing to do with it. */
    public static class Lifecycle {
        public static void onStart() {
        }

        public static void onRestart() {
        }

        public static void onResume() {
        }

        public static void onPause() {
        }

        public static void onStop() {
        }

        public static void onDestroy() {
        }

        public static void onNewIntent(Intent intent) {
        }

        public static void onConfigurationChanged(Configuration configuration) {
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
