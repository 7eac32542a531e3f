/*
 * Plain holder for one cached DNS answer: a host, its IP, the IP type, a TTL, the save time and an
 * isOk flag. The field names match the columns of t_dns_ip_list, but here ttl and saveTime are
 * numbers. Some fields have only setters.
 */
package ixrovik.dalsanex.netwrapper.dns;

class HttpDnsModule {

    private String host;//域名
    private int ipType;

    private long saveTime;//缓存保留日期
    private int ttl;
    private String ip;//ip地址
    /**
     * Starts at 0 until setIsOk changes it.
     */
    private int isOk = 0;//是否是正确的内容

    public String getIp() {
        return ip;
    }

    public void setIpType(int ipType) {
        this.ipType = ipType;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getTtl() {
        return ttl;
    }

    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }

    public int getIsOk() {
        return isOk;
    }
}
