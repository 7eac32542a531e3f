/*
 * Marker interface that declares no methods of its own.
 */
package dalsanex.ixrovik.mediaplayer.core;

public interface PlayCallback {
}
