/*
 * Turns the speech SDK's raw events into calls on an IBdRecognizeListener, matched by event name.
 * For partial and final results, the params JSON is parsed by RecogResult.parseJson before it is
 * passed on. The data bytes are not used, and unknown names are ignored.
 */
package com.evronia.yayagushi.baiduspeech;

import com.baidu.speech.EventListener;

/**
 * 识别事件监听
 */
public class BdEventCallBackListener implements EventListener {

    private IBdRecognizeListener listener;

    public BdEventCallBackListener(IBdRecognizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // A null name makes this String switch throw NullPointerException.
        switch (name) {
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.partial":// 临时识别结果
                listener.onAsrPartialResult(RecogResult.parseJson(params));
                break;
            case "asr.finish":// 返回最终识别结果
                listener.onAsrFinish(RecogResult.parseJson(params));
                break;
            case "asr.exit":
                listener.onAsrExit();
                break;
            default:
                break;
        }
    }
}
