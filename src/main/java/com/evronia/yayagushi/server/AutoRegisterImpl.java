/*
 * Implements NetWrapper's AutoRegister interface by registering the device automatically.
 * getRegisterKey posts the encrypted device info to the autoReg endpoint and adds a signature
 * query parameter. It sends the request through a copy of the shared OkHttp client that keeps only
 * the default interceptors. parseRegisterResult then stores the returned token and user id. The
 * result is the token, or an empty string on any failure.
 */
package com.evronia.yayagushi.server;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ixrovik.dalsanex.netwrapper.AutoRegister;
import ixrovik.dalsanex.netwrapper.NetWrapper;
import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultHeaderInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultParamInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.DnsInterceptor;

public class AutoRegisterImpl implements AutoRegister {

    private static AutoRegisterImpl instance;

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from creating two objects.
     */
    public static AutoRegisterImpl getInstance() {
        if (instance == null) {
            synchronized (AutoRegisterImpl.class) {
                if (instance == null) {
                    instance = new AutoRegisterImpl();
                }
            }
        }
        return instance;
    }

    private String parseRegisterResult(String responseData, DeviceInfo plain) {
        TrycatchGson gson = new TrycatchGson();
        DataResult<UserInfo> result = gson.fromJson(responseData,
                new TypeToken<DataResult<UserInfo>>() {
                }.getType());
        // Only status 0 counts as success; any other status, or a body that parses to null,
        // returns an empty string and saves nothing.
        if (result != null && result.getStatus() == 0) {
            UserInfo userInfo = result.getData();

            // The token is stored before the device info is touched, so it is kept even when plain
            // is null.
            AccountHelper.saveToken(userInfo.token);

            //保存id
            if (plain != null) {
                plain.setLrid(userInfo.yyId);
                DeviceInfoFixManagerImp.getInstance().updateDeviceInfo(plain);
            }

            return userInfo.token;

        }

        return "";
    }

    // Keeps only the header, logging, DNS and default-param interceptors
    private Response executeWithDefaultInterceptorsOnly(Request request) throws IOException {
        try {
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            OkHttpClient.Builder builder = client.newBuilder();
            // The list belongs to the new builder, so removing entries leaves the shared client's
            // interceptors unchanged.
            List<Interceptor> interceptors = builder.interceptors();
            for (int i = 0; i < interceptors.size(); i++) {
                Interceptor interceptor = interceptors.get(i);
                if (!(interceptor instanceof DefaultHeaderInterceptor)
                        && !(interceptor instanceof LoggerInterceptor)
                        && !(interceptor instanceof DnsInterceptor)
                        && !(interceptor instanceof DefaultParamInterceptor)) {
                    interceptors.remove(i);
                    // Stepping back one index after a removal keeps the element that slid into
                    // slot i from being skipped.
                    i--;
                }
            }

            client = builder.build();
            Response response = client.newCall(request)
                    .execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRegisterKey() {
        String resultStr;

        DeviceInfo plain = DeviceInfoFixManagerImp.getInstance().getDeviceInfo();

        Request request = OkHttpUtils.post()
                .url(Cfg.secureScheme + "://api.storyhost.example/yystory/user/autoReg")
                .addParams("meta", Utils.encryptDeviceInfo(plain))
                .build()
                .generateRequest();

        // The signature is computed over the URL before sc is added, so sc itself is not part of
        // what is signed.
        String sc = NetWrapper.getInstance().getInfoGetter().getUrlSign(request.url());
        HttpUrl url = request.url().newBuilder().addQueryParameter("sc", sc).build();

        request = request.newBuilder().url(url).build();

        try {
            Response response = executeWithDefaultInterceptorsOnly(request);
            if (response != null && response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                // string() reads the whole body and closes it, which is why only the other paths
                // close the body below.
                String respStr = response.body().string();

                if (!StringUtil.isEmpty(respStr)) {
                    resultStr = parseRegisterResult(respStr, plain);
                    return resultStr;
                }
            }
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


}
