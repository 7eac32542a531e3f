/*
 * Holds a web page's share request as read from the JS bridge. callbackId names the page callback
 * to answer, and data holds a share type and one entry for each platform.
 */
package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

/**
 * A web page's share request: per platform the title, text, link and picture, and the callback to
 * answer.
 */
public class JsShareCallback extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String callbackId;
    public JsShareData data;

    public static class JsShareData extends BaseModel {

        private static final long serialVersionUID = 1L;

        public int shareType;
        public Wechat wechat;
        public Timeline timeline;
        public QQ qq;
        public Qzone qzone;
        public Weibo weibo;
        public Default defaults;
    }

    /**
     * The four strings that every platform entry shares.
     */
    public static class ShareItem extends BaseModel {

        private static final long serialVersionUID = 1L;

        public String title;
        public String desc;
        public String url;
        public String imageUrl;
    }

    /**
     * Like the other platform classes below, it adds no fields; its own type is the only thing
     * that sets it apart.
     */
    public static class Wechat extends ShareItem {
        private static final long serialVersionUID = 1L;
    }

    public static class Timeline extends ShareItem {
        private static final long serialVersionUID = 1L;
    }

    public static class QQ extends ShareItem {
        private static final long serialVersionUID = 1L;
    }

    public static class Qzone extends ShareItem {
        private static final long serialVersionUID = 1L;
    }

    public static class Weibo extends ShareItem {
        private static final long serialVersionUID = 1L;
    }

    public static class Default extends ShareItem {
        private static final long serialVersionUID = 1L;
    }
}
