/*
 * Uploads recommendation-click and advert-click events to the server with one blocking form POST
 * each. Both methods put the events in a JSON array sent as the "list" parameter and parse the
 * reply into a DataResult. They return its status, or -1 when the reply is empty, parses to null,
 * or any step throws.
 */
package com.evronia.yayagushi.server;

import android.text.TextUtils;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.AdvertEvent;
import com.evronia.yayagushi.db.entity.RecommEvent;
import com.evronia.yayagushi.model.DataResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class AdvertServerManager {

    /**
     * When recommEvents is null, a single event is built from the scalar arguments. Otherwise
     * those arguments are ignored and one object is sent per list element, so an empty list posts
     * "[]".
     */
    public static int uploadRecommendEvents(int type, long id, int publishType,
                                            String publishValue, int op, long time,
                                            List<RecommEvent> recommEvents) {
        try {
            JSONArray array = new JSONArray();
            if (recommEvents == null) {
                JSONObject object = new JSONObject();
                object.put("type", type);
                object.put("id", id);
                object.put("publishType", publishType);
                object.put("publishValue", publishValue);
                object.put("op", op);
                // Integer division drops the last three digits, so 12345678 becomes 12345; the
                // list branch does the same with event.time.
                object.put("time", time / 1000);
                array.put(object);
            } else {
                for (RecommEvent event : recommEvents) {
                    JSONObject object = new JSONObject();
                    object.put("type", event.type);
                    object.put("id", event.id);
                    object.put("publishType", event.publishType);
                    object.put("publishValue", event.publishValue);
                    object.put("op", event.op);
                    object.put("time", event.time / 1000);
                    array.put(object);
                }
            }
            // Blocks the calling thread until the reply arrives; a network failure throws and ends
            // in the catch below.
            String response = OkHttpUtils.post()
                    .url(Cfg.secureScheme + "://api.storyhost.example/yystory/upload/clickAttachRecommend")
                    .addParams("list", array.toString())
                    .build()
                    .execute();

            if (!TextUtils.isEmpty(response)) {
                TrycatchGson gson = new TrycatchGson();
                DataResult result = gson.fromJson(response, DataResult.class);
                // If parsing yields null, the method falls through to the -1 return.
                if (result != null) {
                    return result.status;
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from put or a network error, is only
            // printed, and the method then returns -1.
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Follows the same null-versus-list rule as uploadRecommendEvents, but time is sent unchanged
     * rather than divided by 1000.
     */
    public static int uploadAdvertEvents(long id, int op, int type, long time, List<AdvertEvent> events) {
        try {
            JSONArray array = new JSONArray();
            if (events == null) {
                JSONObject object = new JSONObject();
                object.put("id", id);
                object.put("op", op);
                object.put("type", type);
                object.put("time", time);
                array.put(object);
            } else {
                for (int i = 0; i < events.size(); i++) {
                    JSONObject object = new JSONObject();
                    AdvertEvent event = events.get(i);
                    object.put("id", event.id);
                    object.put("op", event.op);
                    object.put("type", event.type);
                    object.put("time", event.time);
                    array.put(object);
                }
            }
            String response = OkHttpUtils.post()
                    .url(Cfg.secureScheme + "://api.storyhost.example/yystory/upload/clickAdvert")
                    .addParams("list", array.toString())
                    .build()
                    .execute();

            if (!TextUtils.isEmpty(response)) {
                TrycatchGson gson = new TrycatchGson();
                DataResult result = gson.fromJson(response, DataResult.class);
                if (result != null) {
                    return result.status;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
