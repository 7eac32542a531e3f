// Stand-in for the operator one-key sign-in SDK's result callback (the SDK is not served).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    /** The SDK's answer: "resultCode" "103000" on success, with "securityphone" or "token". */
    void a(JSONObject result);
}
