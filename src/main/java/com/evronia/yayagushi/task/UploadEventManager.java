/*
 * Declares a class with no fields or methods.
 */
package com.evronia.yayagushi.task;

public class UploadEventManager {
}
