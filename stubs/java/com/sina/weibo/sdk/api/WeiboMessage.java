// Stand-in for the Weibo SDK's single message (the Weibo SDK is not served).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
