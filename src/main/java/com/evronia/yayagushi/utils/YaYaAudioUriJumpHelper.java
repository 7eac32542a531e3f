package com.evronia.yayagushi.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evronia.yayagushi.pt.JumpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the page that an app link names (yaya://...?params={"publishType":..,"publishValue":..,"title":..}),
 * from a web page, another app or the clipboard. A link without a readable params JSON opens nothing.
 */
public class YaYaAudioUriJumpHelper {

    public static void jump(Context context, String url) {
        String params = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("params");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            JumpManager.jumpByType(context, json.optInt("publishType"), json.optString("publishValue"), json.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void jumpByUri(Context context, String uri) {
        jump(context, uri);
    }
}
