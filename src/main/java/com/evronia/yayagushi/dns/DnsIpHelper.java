/*
 * Builds lists of candidate DnsModel entries for a domain from three sources: an encrypted HTTP
 * DNS query, one configured entry and the built-in server list. queryHttpDns makes the blocking
 * network call and parses the reply with DnsUtils. queryDnsIps wraps it in a cold Observable whose
 * map steps append the other sources, so nothing runs until a caller subscribes, and each
 * subscription repeats the query.
 */
package com.evronia.yayagushi.dns;

import com.layzaudio.lib.arms.utils.DESUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnsIpHelper {

    /**
     * 获取程序内置的ip模型
     */
    private List<DnsModel> getLocalDnsModels() {
        List<DnsModel> models = new ArrayList<>();
        for (int i = 0; i < DnsConstants.serverIps.length; i++) {
            // Each built-in entry gets the local type and a fixed ttl of 600.
            DnsModel model = new DnsModel(DnsConstants.serverIps[i], DnsModel.TYPE_LOCAL_DNS, 10 * 60);// type 内置
            models.add(model);
        }
        return models;
    }

    /**
     * 获取配置的域名模型
     */
    public List<DnsModel> getConfigDnsModels() {
        // The configured source is a single entry that holds the domain name itself, not an
        // address, with ttl 600.
        DnsModel model = new DnsModel("api.service.example", DnsModel.TYPE_CONFIG_DNS, 10 * 60);// type 配置ip
        List<DnsModel> models = new ArrayList<>();
        models.add(model);

        return models;
    }


    /**
     * 请求dns服务器接口
     */
    public List<DnsModel> queryHttpDns(String domain) {
        List<DnsModel> dnsModels = new ArrayList<>();

        Response response = null;
        try {
            String encryptedDomain = DESUtil.encrypt(domain, "YOUR_DES_KEY");
            // The lookup uses a copy of the shared OkHttp client with both interceptor lists
            // cleared, so it goes out without those interceptors while the shared client keeps
            // them.
            OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
            builder.interceptors().clear();
            builder.networkInterceptors().clear();
            OkHttpClient httpClient = builder.build();

            Request request = new Request.Builder()
                    .url("http://119.29.29.29/d?dn="+encryptedDomain+"&id=YOUR_DNSPOD_ID&ttl=1")
                    .build();
            response = httpClient.newCall(request).execute();
            String encryptedBody = response.body().string();
            // The body is read before the status check. A non-200 code or an empty body leaves the
            // list empty.
            if(response.code() == 200 && encryptedBody != null && !"".equals(encryptedBody)){
                String data = DESUtil.decrypt(encryptedBody, "YOUR_DES_KEY");
                String[] serverIps = DnsUtils.splitIps(data);
                for(String host : serverIps){
                    // All addresses in one reply share the ttl parsed from that reply.
                    DnsModel dnsModel = new DnsModel(host, DnsModel.TYPE_HTTP_DNS, DnsUtils.getTtl(data));
                    dnsModels.add(dnsModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(response != null && response.body() != null) {
                response.body().close();
            }
        }
        return dnsModels;
    }

    /**
     * 同时请求接口ip、config下发的和本地内置的ip
     */
    public Observable<List<DnsModel>> queryDnsIps(String domain) {
        // Entries end up in source order: HTTP DNS results first, then the configured entry, then
        // the built-in ones.
        Observable<List<DnsModel>> observable = Observable.create(new ObservableOnSubscribe<List<DnsModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DnsModel>> e) throws Exception {
                e.onNext(queryHttpDns(domain));
            }
        }).map(new Function<List<DnsModel>, List<DnsModel>>() {
            @Override
            public List<DnsModel> apply(List<DnsModel> list) throws Exception {
                list.addAll(queryHttpDns(domain));
                return list;
            }
        }).map(new Function<List<DnsModel>, List<DnsModel>>() {
                @Override
                public List<DnsModel> apply(List<DnsModel> list) throws Exception {
                    list.addAll(getConfigDnsModels());
                    return list;
                }
            }
        ).map(new Function<List<DnsModel>, List<DnsModel>>() {
                @Override
                public List<DnsModel> apply(List<DnsModel> list) throws Exception {
                    // 装载本地内置的ip
                    list.addAll(getLocalDnsModels());
                    return list;
                }
            }
        );
    return observable;
    }
}
