/*
 * Declares an empty class with no fields or methods.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

public class MD5 {
}
