package com.evronia.yayagushi.utils.qiniu;

import org.json.JSONObject;

/**
 * Told, on the main thread, how an upload ended: the storage's JSON answer, or why it failed.
 */
public interface UploadCallBack {
    void onSuccess(JSONObject obj);

    void onFailure(String errMsg);
}
