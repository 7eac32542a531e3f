/*
 * Implements DnsIpDao, which declares no methods, so this class has no body.
 */
package com.evronia.yayagushi.dns;

public final class DnsIpDao_Impl implements DnsIpDao {
}
