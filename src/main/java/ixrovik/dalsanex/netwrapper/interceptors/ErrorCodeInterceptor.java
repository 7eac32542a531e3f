/*
 * OkHttp interceptor that reads the JSON status field of successful JSON responses and sends a
 * nonzero status to the handler registered in ErrorCodeProcessorFactory. The request is kept in a
 * ThreadLocal so handleErrorCode, which receives only the response, can hand it to the handler.
 * The handler's response takes the place of the original.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCodeProcessor;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCodeProcessorFactory;

public class ErrorCodeInterceptor implements Interceptor {
    ThreadLocal<Request> currentRequest = new ThreadLocal<>();

    protected Response handleErrorCode(Response response) {
        // The clone shares the body object with response, so reading it consumes the original
        // body. That is why each path below that reads it rebuilds the body.
        Response clone = response.newBuilder().build();
        if (clone.code() != 200 || clone.body() == null || clone.body().contentType() == null
                || !"application/json;charset=UTF-8".equalsIgnoreCase(clone.body().contentType().toString())) {
            return response;
        }

        String body = "";
        try {
            body = clone.body().string();
            if (TextUtils.isEmpty(body))
                return response;

            // A missing status counts as 0, so it is treated as success.
            int status = new JSONObject(body).optInt("status", 0);

            response = response.newBuilder()
                    .body(ResponseBody.create(clone.body().contentType(), body))
                    .build();

            if (status != 0) {
                ErrorCodeProcessor processor = ErrorCodeProcessorFactory.getProcessor(status);
                return processor.process(currentRequest.get(), response);
            }
        } catch (IOException e) {
            // A read failure replaces the body with JSON holding status -8888 and the exception
            // message.
            JsonObject error = new JsonObject();
            error.addProperty("status", -8888);
            error.addProperty("msg", "ErrorCodeInterceptor.class: clone.body().string()抛io异常: " + e.getMessage());

            response = response.newBuilder()
                    .body(ResponseBody.create(clone.body().contentType(), error.toString()))
                    .build();
        } catch (JSONException e) {
            // Body text that is not JSON is handed back as read, since the original stream is
            // already spent.
            response = response.newBuilder()
                    .body(ResponseBody.create(clone.body().contentType(), body))
                    .build();
        } catch (Exception e) {
            Log.d("ErrorCodeInterceptor", "" + e.getMessage());
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Clears any request left from earlier use of this thread before storing the current one.
        currentRequest.remove();
        currentRequest.set(chain.request());
        return handleErrorCode(chain.proceed(chain.request()));
    }
}
