/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.evronia.yayagushi.server;

public class Api {
}
