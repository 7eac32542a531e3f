/*
 * Contract for reading a cached string, with a newWorld flag on reads, and for storing a result.
 */
package ixrovik.dalsanex.netwrapper;

public interface CacheProcessor {

    String getCache(boolean newWorld);

    void setCache(String result);
}
