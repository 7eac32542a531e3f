/*
 * One eagerly created helper wraps a single default Gson; Gson is thread-safe, so callers share it
 * without locking.
 */
package com.evronia.yayagushi.utils;

import com.google.gson.Gson;

/**
 * The one Gson of the app.
 */
public class GsonHelper {

    private static final GsonHelper INSTANCE = new GsonHelper();

    private final Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
