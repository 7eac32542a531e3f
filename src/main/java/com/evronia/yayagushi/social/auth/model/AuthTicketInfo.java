/*
 * Serializable holder of a ticket string, its expires_in value, and an error code and message.
 */
package com.evronia.yayagushi.social.auth.model;

import java.io.Serializable;

public class AuthTicketInfo implements Serializable {
    private static final long serialVersionUID = -2273324154665971278L;

    public String ticket;
    public long expires_in;
    public int errcode;
    public String errmsg;

}
