/*
 * Declares an empty public class; it has no members and adds no conversion behaviour.
 */
package com.evronia.yayagushi.db.coverter;

public class ListToStrCoverter {
}
