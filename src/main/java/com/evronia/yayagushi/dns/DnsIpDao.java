/*
 * Declares a Room DAO interface for DNS records with no query methods.
 */
package com.evronia.yayagushi.dns;

import androidx.room.Dao;

@Dao
public interface DnsIpDao {
}
