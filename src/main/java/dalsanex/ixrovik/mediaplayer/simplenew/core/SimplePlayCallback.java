package dalsanex.ixrovik.mediaplayer.simplenew.core;

/**
 * Marks a simple player controller; like PlayCallback it declares no methods.
 */
public interface SimplePlayCallback {
}
