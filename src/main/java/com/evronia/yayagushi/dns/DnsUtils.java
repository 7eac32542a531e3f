/*
 * Parses HTTP DNS replies of the form "ip1;ip2,ttl": the part before the first comma splits on
 * semicolons into addresses, and the part after it gives the ttl.
 */
package com.evronia.yayagushi.dns;

public class DnsUtils {// httpdns的一些工具类

    /**
     * 分割ips
     */
    static String[] splitIps(String data){
        String[] array = data.split(",");// [ips][ttl]
        String ips = array[0];
        String[] serverIps = ips.split(";");// [ip1][ip2]
        return serverIps;
    }

    /**
     * 获取ttl
     */
    static int getTtl(String data){
        String[] array = data.split(",");
        return Integer.valueOf(array[1]);
    }
}
