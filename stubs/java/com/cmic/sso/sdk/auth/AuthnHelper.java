// Stand-in for the operator one-key sign-in SDK (a sign-in service, not served): it reaches no operator gateway and answers every request with that failure.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** The SDK's code for "the operator's gateway could not be reached". */
    static final String NO_GATEWAY = "200022";

    private static AuthnHelper instance;

    public static synchronized AuthnHelper a(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** Asks for a sign-in token for the phone's number. */
    public void a(String appId, String appKey, TokenListener listener) {
        listener.a(failure());
    }

    /** Asks for the phone's masked number. */
    public void b(String appId, String appKey, TokenListener listener) {
        listener.a(failure());
    }

    /** The phone's network and operator as the SDK sees them; the stand-in knows of no operator ("0"). */
    public JSONObject b(Context context) {
        try {
            return new JSONObject().put("operatortype", "0").put("networktype", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject failure() {
        try {
            return new JSONObject().put("resultCode", NO_GATEWAY).put("desc", "no operator gateway");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
