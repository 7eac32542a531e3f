/*
 * Callback base that parses the response body as JSON into T, using either a Class or a TypeToken.
 * Each constructor sets exactly one of the two, and the class form is checked first.
 */
package ixrovik.dalsanex.netwrapper.callback;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public abstract class SimpleCallBack<T> extends Callback<T> {

    private TypeToken<T> typeToken;
    private Class<T> clazz;

    public SimpleCallBack(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
        this.clazz = null;
    }

    public SimpleCallBack(Class<T> clazz) {
        this.clazz = clazz;
        this.typeToken = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        // An empty body yields null without any parse attempt; the body has already been consumed
        // by string() at this point.
        if (TextUtils.isEmpty(string)||"".equals(string)) {
            return null;
        }

        if (clazz != null) {
            return new TrycatchGson().fromJson(string, clazz);
        }
        if (typeToken != null) {
            return new TrycatchGson().fromJson(string, typeToken.getType());
        }
        return null;
    }

}
