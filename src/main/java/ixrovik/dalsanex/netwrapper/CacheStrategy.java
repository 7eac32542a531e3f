/*
 * Empty marker interface that declares no methods.
 */
package ixrovik.dalsanex.netwrapper;

public interface CacheStrategy {
}
