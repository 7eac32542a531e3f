/*
 * Serializable holder for the web payment page URL returned by the server.
 */
package com.evronia.lib.pay.wappay;

import java.io.Serializable;

public class WapPayInfo implements Serializable {
    private static final long serialVersionUID = -4313790436769374715L;
    public String wapPayUrl;
}
