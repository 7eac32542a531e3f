// Stand-in for the Weibo SDK's error (the Weibo SDK is not served).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
