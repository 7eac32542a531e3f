/*
 * Wraps Gson so that parse and serialize failures are printed and become a null result instead of
 * an exception. Each call builds a new Gson.
 */
package ixrovik.dalsanex.netwrapper.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class TrycatchGson {
    /**
     * Returns null both when parsing fails and when Gson itself yields null.
     */
    public <T> T fromJson(String content, Class<T> aClass) {
        T ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.fromJson(content, aClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Takes a Type, so generic targets such as lists keep their element type. The result is cast
     * unchecked to T.
     */
    public <T> T fromJson(String content, Type aClass) {
        T ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.fromJson(content, aClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public <R> String toJson(R object) {
        String ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
