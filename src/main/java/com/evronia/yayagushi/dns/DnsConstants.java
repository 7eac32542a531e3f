/*
 * Lists the built-in server base URLs that DnsIpHelper wraps as local DnsModel entries.
 */
package com.evronia.yayagushi.dns;

public class DnsConstants {
    /**
     * 应用内置ip
     */
     static final String[] serverIps = {
            "http://203.0.113.1",
            "http://203.0.113.2",
            "http://203.0.113.3",
            "http://203.0.113.4",
    };

}
