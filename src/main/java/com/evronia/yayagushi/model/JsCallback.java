package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

/**
 * What a web page asks of the app through the JS bridge.
 */
public class JsCallback {

    /**
     * Which share buttons the page wants, and the results it reports (VIP code, web payment).
     */
    public static class JsData extends BaseModel {

        private static final long serialVersionUID = 1L;

        public boolean preview;
        public boolean refresh;
        public boolean copy;
        public boolean wechat;
        public boolean timeline;
        public boolean qq;
        public boolean qzone;
        public boolean weibo;
        public boolean savePhoto;
        public boolean result;
        public int orderStatus;
        public String tips;
    }
}
