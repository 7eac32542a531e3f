/*
 * Holds one candidate address for a domain, with its source type, ttl and fetch time, declared as
 * a Room entity.
 */
package com.evronia.yayagushi.dns;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * ip存放
 */
@Entity
public class DnsModel implements Serializable {

    /**
     * 不是入库的
     */
    @Ignore
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    long autoId;


     private String ip;// 某个域名对应的ip地址

    /**
     * 请求到ip的时间
     */
    private long time;
    /**
     * httpDNS,本地，配置接口
     */
    private int type;

    /**
     * These are the values the type field takes: 0 for HTTP DNS, 1 for a configured entry and 2
     * for a built-in address.
     */
    @Ignore
    public static final int TYPE_HTTP_DNS = 0;
    @Ignore
    public static final int TYPE_CONFIG_DNS = 1;
    @Ignore
    public static final int TYPE_LOCAL_DNS = 2;

    /**
     * ip过期时间
     */
    private int ttl;


    public DnsModel(String ip, int type, int ttl) {
        super();
        this.ip = ip;
        this.type = type;
        this.ttl = ttl;
    }

    /**
     * 获取ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * 获取ip获取的时间
     */
    public long getTime() {
        return time;
    }

    /**
     * 获取ip过期
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * 哪种ip源
     */
    public int getType() {
        return type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
