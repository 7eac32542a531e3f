/*
 * Holds two public, non-final static arrays of HTTP base addresses: a default set and a monitor
 * set.
 */
package ixrovik.dalsanex.netwrapper.dns;

public class DNSAddress {

    public static String[] defaultIps = {"http://203.0.113.73", "http://203.0.113.74","http://203.0.113.75","http://203.0.113.77"};
    public static String[] monitorIps = {"http://203.0.113.70", "http://203.0.113.79"}; // for monitor only.
}
