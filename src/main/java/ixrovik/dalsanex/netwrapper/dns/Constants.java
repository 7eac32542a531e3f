/*
 * Process-wide mutable DNS state shared by every DNSCache instance: the current IP list, the
 * backup IPs, and the last save time as a millisecond string.
 */
package ixrovik.dalsanex.netwrapper.dns;

import java.util.ArrayList;

class Constants {
    public static ArrayList<HttpDnsModule> dnsModules = new ArrayList<>();
    public static String[] backupIps = null;
    public static String saveTime = null;
}
