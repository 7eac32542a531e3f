/*
 * Holds PayType, a source-retained annotation with no members, usable only as a marker.
 */
package com.evronia.lib.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }
}
