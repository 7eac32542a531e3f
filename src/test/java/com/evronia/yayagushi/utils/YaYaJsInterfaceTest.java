/*
 * Drives YaYaJsInterface as a web page would, calling its bridge methods with JSON strings, and
 * checks the Messages it posts to a main-looper Handler: their what codes, Bundle data and obj.
 */
package com.evronia.yayagushi.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evronia.yayagushi.model.JsCallback;
import com.evronia.yayagushi.model.JsShareCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YaYaJsInterfaceTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once handleMessage returns, so a copy is kept for the
            // assertions that run later.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };
    /**
     * The first constructor argument is null and both callbacks do nothing, so only the handler
     * records what the bridge does.
     */
    private final YaYaJsInterface bridge = new YaYaJsInterface(null, new YaYaJsInterface.YaYaJsInterfaceRealize() {
        @Override
        public void onShareDataReceived(JsShareCallback.JsShareData jsShareData) {
        }

        @Override
        public void takePhoto(String callbackId) {
        }
    }, handler);

    @Test
    public void pageCallsReachTheWebScreenAsItsMessages() {
        bridge.showConfirm("{\"callbackId\":\"cb7\",\"data\":{\"title\":\"T\",\"content\":\"C\"}}");
        bridge.wapPayResult("{\"orderStatus\":2,\"tips\":\"paid\"}");
        // a page that sends broken JSON still gets its dialog, with nothing filled in
        bridge.showConfirm("{not json");
        // The bridge's messages wait on the main looper; idling it delivers them in send order, so
        // indexes 0 to 2 match the three calls above.
        ShadowLooper.idleMainLooper();

        assertEquals(3, messages.get(0).what);
        assertEquals("cb7", messages.get(0).getData().getString("callbackId"));
        assertEquals("C", messages.get(0).getData().getString("content"));
        assertEquals(10, messages.get(1).what);
        assertEquals(2, ((JsCallback.JsData) messages.get(1).obj).orderStatus);
        // The broken-JSON call still yields a message whose title is the empty string, not null.
        assertEquals("", messages.get(2).getData().getString("title"));
    }
}
