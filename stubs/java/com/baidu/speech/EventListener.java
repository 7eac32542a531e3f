// Stand-in for the speech SDK's event listener (the SDK is not served).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
