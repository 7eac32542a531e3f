package com.evronia.yayagushi.dns;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class DnsCache {
    private String resolvedIp;// 最终选择解析出来的目标IP

    private DnsIpHelper ipHelper;

    public DnsCache() {
        ipHelper = new DnsIpHelper();
    }

    /**
     * 获取解析的ip
     */
    private void refreshResolvedIp() {

        Observable
                .create(new ObservableOnSubscribe<List<DnsModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DnsModel>> e) throws Exception {

                    }
                }).map(new Function<List<DnsModel>, List<DnsModel>>() {
                    @Override
                    public List<DnsModel> apply(List<DnsModel> s) throws Exception {

                        return s;
                    }
                }
                ).map(new Function<List<DnsModel>, List<DnsModel>>() {
                    @Override
                    public List<DnsModel> apply(List<DnsModel> dnsServers) throws Exception {
                        return dnsServers;
                    }
                })
                .subscribe(new Consumer<List<DnsModel>>() {
                    @Override
                    public void accept(List<DnsModel> s) throws Exception {
                        if(!s.isEmpty()){
                            resolvedIp = s.get(0).getIp(); // DnsModel中的ip
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 异步请求dns 域名解析ip
     */
    private void requestDnsIps(String host) {
        // No scheduler is set, so subscribing runs the whole lookup chain, HTTP query included, on
        // the calling thread while resolveHost holds the lock. Errors reach the empty consumer and
        // are dropped.
        ipHelper.queryDnsIps(host).subscribe(new Consumer<List<DnsModel>>() {
            @Override
            public void accept(List<DnsModel> dnsModels) throws Exception {
                for(DnsModel model : dnsModels){
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * DNS解析机制：
     * 根据域名，选择出一个可用的ip
     */
    public synchronized String resolveHost(Context act, String host) {
        // This is a substring test, so a subdomain of the API domain also takes this branch.
        if(host.contains("api.service.example")){
            resolvedIp = host;
            requestDnsIps(resolvedIp);
            refreshResolvedIp();
            return "http://" + resolvedIp;
        }else{
            return "http://" + host;
        }


    }

    /**
     * 解析失败回调
     */
    void onResolveFailed(String ip) {
    }
}
