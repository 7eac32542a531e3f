/*
 * Wraps a carrier one-key login SDK behind a singleton. init builds two callback objects and
 * prefetches a phone scrip, while requestPhoneScrip and requestToken hand those callbacks to the
 * SDK. Results are passed back on the main thread to whichever listener the latest request stored.
 * A remote config switch gates every entry point; when it is off, init returns before creating
 * authnHelper, so the request methods do nothing and isChinaTelecomOperator returns false. A valid
 * phone scrip is also cached in preferences and cleared on failure.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;

import org.json.JSONObject;

public class OneKeyLoginHelper {
    private static OneKeyLoginHelper instance;
    private AuthnHelper authnHelper;
    private TokenListener phoneScripTokenListener, tokenListener;
    /**
     * Replaced by each requestPhoneScrip call, so only the most recent caller hears about the
     * reply; null is allowed and skips the callbacks.
     */
    private OneKeyLoginPhoneScripListener phoneScripListener;
    private OneKeyLoginTokenListener tokenCallback;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OneKeyLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the request methods, since they only call the SDK once authnHelper is set.
     * The closing requestPhoneScrip(null) prefetches with no listener, so its result only updates
     * the cached preference.
     */
    public void init(Context context) {
        if (!isOneKeyLoginEnabled()) {
            return;
        }

        this.authnHelper = AuthnHelper.a(context.getApplicationContext());

        phoneScripTokenListener = new TokenListener() {
            @Override
            public void a(JSONObject jsonObject) {
                // Posting to the main looper makes listener callbacks and preference writes run on
                // the UI thread, whatever thread the reply arrives on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs resultCode 103000; a success reply without securityphone
                        // fires neither listener method and leaves the cached value unchanged.
                        if (jsonObject != null && (jsonObject.optString("resultCode").equals("103000"))) {
                            LogUtil.log(Log.DEBUG, "loginDebug,onGetTokenComplete", jsonObject.toString());
                            String securityPhone;
                            if (jsonObject.has("securityphone")) {
                                securityPhone = jsonObject.optString("securityphone");
                                LogUtil.log(Log.DEBUG, "loginDebug,onGetTokenComplete", securityPhone);

                                // The listener is told about any received scrip, but only one
                                // matching the MatcherUtils format is cached, so a malformed one
                                // leaves the old cache in place.
                                if (MatcherUtils.isValidPhoneNumber(securityPhone)) {
                                    PreferencesUtil.getInstance(MainApplication.getAppContext()).setString("one_key_login_phone_scrip", securityPhone);
                                }
                                if (phoneScripListener != null) {
                                    phoneScripListener.onPhoneScripReceived(securityPhone);
                                }
                            }
                        } else {
                            if (phoneScripListener != null) {
                                phoneScripListener.onPhoneScripFailed();
                            }
                            // A failed or null reply empties the cache, so later readers do not
                            // pick up a stale scrip.
                            PreferencesUtil.getInstance(MainApplication.getAppContext()).setString("one_key_login_phone_scrip", "");
                        }
                    }
                });
            }
        };
        tokenListener = new TokenListener() {
            @Override
            public void a(JSONObject jsonObject) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonObject != null && (jsonObject.optString("resultCode").equals("103000"))) {
                            // 不记录登录 token
                            LogUtil.log(Log.DEBUG, "loginDebug,onGetTokenComplete", jsonObject.optString("resultCode"));
                            String token;
                            if (jsonObject.has("token")) {
                                token = jsonObject.optString("token");

                                // A success reply with a missing or empty token fires neither
                                // callback, so the caller receives nothing for it.
                                if (tokenCallback != null && !TextUtils.isEmpty(token)) {
                                    tokenCallback.onTokenReceived(token);
                                }
                            }
                        } else {
                            if (tokenCallback != null) {
                                tokenCallback.onTokenFailed();
                            }
                        }
                    }
                });
            }
        };

        requestPhoneScrip(null);
    }

    public void requestPhoneScrip(OneKeyLoginPhoneScripListener listener) {
        if (!isOneKeyLoginEnabled()) {
            return;
        }

        this.phoneScripListener = listener;
        if (authnHelper != null) {
            authnHelper.b(Cfg.getCmccAppId(), Cfg.getCmccAppKey(), phoneScripTokenListener);
        }
    }

    public void requestToken(OneKeyLoginTokenListener listener) {
        if (!isOneKeyLoginEnabled()) {
            return;
        }

        tokenCallback = listener;
        if (authnHelper != null) {
            authnHelper.a(Cfg.getCmccAppId(), Cfg.getCmccAppKey(), tokenListener);
        }
    }

    /**
     * Enabled when the cmcc_one_key_login value reads as 0, the default passed for it; any other
     * number turns the feature off.
     */
    public boolean isOneKeyLoginEnabled() {
        String value = CustomParamHelper.getInstance(MainApplication.getAppContext()).getConfigValue("cmcc_one_key_login");
        if (Utils.parseIntOrDefault(value, 0) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false until init has created authnHelper; otherwise it returns true only when the
     * result object from authnHelper.b has operatortype equal to "3".
     */
    public boolean isChinaTelecomOperator(Context context) {
        if (authnHelper != null) {
            JSONObject result = authnHelper.b(context);
            if (result != null && (result.optString("operatortype").equals("3"))) {
                return true;
            }
        }

        return false;
    }

    public interface OneKeyLoginPhoneScripListener {
        void onPhoneScripReceived(String phoneScrip);

        void onPhoneScripFailed();
    }

    public interface OneKeyLoginTokenListener {
        void onTokenReceived(String token);

        void onTokenFailed();
    }
}
