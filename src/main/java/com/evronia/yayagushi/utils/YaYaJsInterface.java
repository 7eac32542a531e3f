package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.evronia.yayagushi.model.JsCallback;
import com.evronia.yayagushi.model.JsShareCallback;
import com.evronia.yayagushi.pt.JumpManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The JS bridge of the app's web pages (window._YayaJSBridge). A page's call is handed to the web
 * screen's handler as the message it acts on, on the main thread; calls that carry a callbackId are
 * answered through YayaJSBridge.callbacks[callbackId]. Requests are JSON: {"callbackId":..,"data":{..}}.
 */
public class YaYaJsInterface {

    /** What the web screen does itself for a page. */
    public interface YaYaJsInterfaceRealize {
        void onShareDataReceived(JsShareCallback.JsShareData jsShareData);

        void takePhoto(String callbackId);
    }

    private final Activity activity;
    private final YaYaJsInterfaceRealize realize;
    private final Handler handler;
    private final Gson gson = new Gson();

    /** The activity is the page's screen, from which the page opens other pages. */
    public YaYaJsInterface(Activity activity, YaYaJsInterfaceRealize realize, Handler handler) {
        this.activity = activity;
        this.realize = realize;
        this.handler = handler;
    }

    /**
     * The one entry of the bridge script that the web screen injects (window.YayaJSBridge), params
     * being {"callbackId":..,"data":..}: openWebview opens the address in type on a new web screen,
     * openNative the page of publish type type (data: {"publishValue":..,"title":..}); getData,
     * setData and invoke make the call of this bridge that type names, e.g. invoke('share', {..}).
     */
    @JavascriptInterface
    public void call(String method, String type, String params) {
        JsonObject request = parse(params);
        final JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        if ("openWebview".equals(method) || "openNative".equals(method)) {
            final boolean web = "openWebview".equals(method);
            final int publishType = web ? 28 : Utils.parseIntOrDefault(type, 0);
            final String value = web ? type : string(data, "publishValue");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JumpManager.jumpByType(activity, publishType, value, string(data, "title"));
                }
            });
            return;
        }
        String text = string(request, "data");
        switch (type == null ? "" : type) {
            case "showTitleBar": showTitleBar(); break;
            case "hideTitleBar": hideTitleBar(); break;
            case "closePage": closePage(); break;
            case "setTitle": setTitle(text); break;
            case "showToast": showToast(text); break;
            case "showConfirm": showConfirm(params); break;
            case "login": login(params); break;
            case "share": share(params); break;
            case "setShareData": setShareData(params); break;
            case "takePhoto": takePhoto(params); break;
            case "setShareButtons": setShareButtons(data.toString()); break;
            case "wapPayResult": wapPayResult(data.toString()); break;
            case "vipSwapResult": vipSwapResult(data.toString()); break;
            default: break;
        }
    }

    @JavascriptInterface
    public void showTitleBar() {
        handler.sendEmptyMessage(0);
    }

    @JavascriptInterface
    public void hideTitleBar() {
        handler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void closePage() {
        handler.sendEmptyMessage(2);
    }

    /** {"callbackId":..,"data":{"title":..,"content":..}}: a confirm dialog whose choice is answered. */
    @JavascriptInterface
    public void showConfirm(String json) {
        JsonObject request = parse(json);
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        Message msg = handler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putString("title", string(data, "title"));
        bundle.putString("content", string(data, "content"));
        bundle.putString("callbackId", string(request, "callbackId"));
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        handler.obtainMessage(5, title).sendToTarget();
    }

    @JavascriptInterface
    public void showToast(String text) {
        handler.obtainMessage(6, text).sendToTarget();
    }

    /** Opens the sign-in; the signed-in user is answered to the callbackId. */
    @JavascriptInterface
    public void login(String json) {
        handler.obtainMessage(7, string(parse(json), "callbackId")).sendToTarget();
    }

    /** Opens the share panel for the page's share request. */
    @JavascriptInterface
    public void share(String json) {
        handler.obtainMessage(8, fromJson(json, JsShareCallback.class)).sendToTarget();
    }

    /** The share content of the page, for the title bar's share button. */
    @JavascriptInterface
    public void setShareData(String json) {
        final JsShareCallback callback = fromJson(json, JsShareCallback.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                realize.onShareDataReceived(callback.data);
            }
        });
    }

    /** Which buttons the share panel shows. */
    @JavascriptInterface
    public void setShareButtons(String json) {
        handler.obtainMessage(9, fromJson(json, JsCallback.JsData.class)).sendToTarget();
    }

    /** The end of a web payment: {"orderStatus":..,"tips":..}. */
    @JavascriptInterface
    public void wapPayResult(String json) {
        handler.obtainMessage(10, fromJson(json, JsCallback.JsData.class)).sendToTarget();
    }

    /** The end of a VIP code exchange: {"result":true|false}. */
    @JavascriptInterface
    public void vipSwapResult(String json) {
        handler.obtainMessage(11, fromJson(json, JsCallback.JsData.class)).sendToTarget();
    }

    /** Takes a photo; the picture is answered to the callbackId. */
    @JavascriptInterface
    public void takePhoto(String json) {
        final String callbackId = string(parse(json), "callbackId");
        handler.post(new Runnable() {
            @Override
            public void run() {
                realize.takePhoto(callbackId);
            }
        });
    }

    private JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json == null ? "{}" : json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new JsonObject();
        }
    }

    private <T> T fromJson(String json, Class<T> type) {
        try {
            T value = gson.fromJson(json, type);
            return value != null ? value : type.newInstance();
        } catch (JsonParseException | ReflectiveOperationException e) {
            try {
                return type.newInstance();
            } catch (ReflectiveOperationException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }
}
