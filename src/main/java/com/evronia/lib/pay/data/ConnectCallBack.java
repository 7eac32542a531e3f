/*
 * Serializable result of a connect or login step, holding a status code and account fields. Each
 * constructor fills its own subset of fields and leaves the rest at their default values.
 */
package com.evronia.lib.pay.data;

import java.io.Serializable;

public class ConnectCallBack implements Serializable {
    /**
     * The FROM_* values are candidates for status.
     */
    public static final int FROM_HOME_STATUS = 0;
    public static final int FROM_LOGIN_STATUS = 1;
    public static final int FROM_HW_CLIENT_STATUS = 2;
    public static final int FROM_ZEUS_CLIENT_STATUS = 3;
    private static final long serialVersionUID = -1723731795918287359L;
    public int status;
    public String openId;
    public String accessToken;
    public String displayName;
    public String photoUrl;
    public String msg;
    public long userId;
    public boolean getUserInfoSuccess;


    public ConnectCallBack(int status) {
        this(status, "");
    }

    public ConnectCallBack(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * msg, userId and getUserInfoSuccess keep their defaults here.
     */
    public ConnectCallBack(int status, String openId, String accessToken, String displayName, String photoUrl) {
        this.status = status;
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /**
     * status is not set here, so it stays 0, the value of FROM_HOME_STATUS.
     */
    public ConnectCallBack(boolean getUserInfoSuccess, long userId, String displayName, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.getUserInfoSuccess = getUserInfoSuccess;
        this.displayName = displayName;
    }
}
