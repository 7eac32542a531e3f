package com.evronia.yayagushi.model;

/**
 * The app's answer to a web page through the JS bridge, sent as JSON to the page's callback.
 */
public class JsDataResult {

    public int status;
    public String msg;
    public String callbackId;
    public JsResult data;

    /**
     * The parts of an answer: the signed-in user, a share or confirm result, or picture data.
     */
    public static class JsResult {
        public long userId;
        public String encryptUserId;
        public String account;
        public String phone;
        public String nickName;
        public String description;
        public String wxName;
        public long userFlag;
        public String areaIds;
        public String areaName;
        public String countryName;
        public String proName;
        public String cover;
        public int familyRole;
        public int sex;
        public String birthday;
        public boolean shareStatus;
        public int isConfirm;
        public String data;
    }
}
