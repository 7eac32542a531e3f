/*
 * Empty interface that declares no constants or methods.
 */
package ixrovik.dalsanex.netwrapper;

public interface HttpConstants {
}
