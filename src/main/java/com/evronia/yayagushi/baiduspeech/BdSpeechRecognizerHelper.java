/*
 * Wraps one speech-recognition EventManager created for "asr" and drives it with start, stop and
 * cancel messages. getInstance builds the single helper with the application context and routes
 * events through BdEventCallBackListener. release cancels recognition, detaches the listener, and
 * clears both the instance and the initialized flag, so the next getInstance builds a fresh
 * manager.
 */
package com.evronia.yayagushi.baiduspeech;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度语音识别助手
 */
public class BdSpeechRecognizerHelper {
    /**
     * Allows only one live EventManager. The constructor throws while this is true, and start,
     * stop and cancel throw once release has reset it.
     */
    private static volatile boolean initialized = false;
    /**
     * Cleared by release, which lets getInstance construct a new helper again.
     */
    private static BdSpeechRecognizerHelper instance = null;
    private EventManager eventManager;
    private EventListener eventListener;

    private BdSpeechRecognizerHelper(Context context, EventListener eventListener) {
        if (initialized) {
            throw new RuntimeException("请不要重复创建，调用release方法之后在调用");
        }
        initialized = true;
        this.eventListener = eventListener;
        // 注册EventListener
        eventManager = EventManagerFactory.create(context, "asr");
        eventManager.registerListener(eventListener); //  EventListener 中 onEvent方法
    }

    private BdSpeechRecognizerHelper(Context context, IBdRecognizeListener listener) {
        this(context, new BdEventCallBackListener(listener));
    }

    /**
     * Only the first call's context and listener are used; later calls return the same helper
     * until release, whatever listener they pass.
     */
    public static BdSpeechRecognizerHelper getInstance(Context context, IBdRecognizeListener listener) {
        if (instance == null) {
            synchronized (BdSpeechRecognizerHelper.class) {
                if (instance == null) {
                    instance = new BdSpeechRecognizerHelper(context.getApplicationContext(), listener);
                }
            }
        }
        return instance;
    }

    public void start() {
        if (!initialized){
            throw new RuntimeException("release()方法已经被调用");
        }
        // 设置识别参数
        Map<String, Object> params = new HashMap<>(1);
        params.put("accept-audio-volume", false);

        // The map becomes the JSON text sent to the SDK, here {"accept-audio-volume":false}.
        String json = new JSONObject(params).toString();

        eventManager.send("asr.start", json, null, 0, 0);
    }


    public void stop() {
        if (!initialized){
            throw new RuntimeException("release()方法已经被调用");
        }
        eventManager.send("asr.stop", "{}", null, 0, 0);
    }


    public void cancel() {
        if (!initialized){
            throw new RuntimeException("release()方法被调用了");
        }
        eventManager.send("asr.cancel", "{}", null, 0, 0);
    }

    public void release() {
        // A helper that is already released returns here, so a second release does nothing.
        if (eventManager == null) {
            return;
        }
        instance = null;
        // cancel has to run before initialized is reset, because cancel throws once the flag is
        // false.
        cancel();
        eventManager.unregisterListener(eventListener);
        eventManager = null;
        initialized = false;
    }



}
