/*
 * Returns true only for publish types 28 and 29.
 */
package com.evronia.yayagushi.pt;

public class PublishType {

    public static boolean isWebPublishType(int publishType) {
        return publishType == 28 || publishType == 29;
    }
}
