/*
 * Receives recognition callbacks from BdEventCallBackListener, one method for each forwarded asr
 * event name.
 */
package com.evronia.yayagushi.baiduspeech;

/**
 * 识别事件回调
 */
public interface IBdRecognizeListener {

    void onAsrReady();

    void onAsrBegin();

    void onAsrPartialResult(RecogResult value);

    void onAsrFinish(RecogResult value);

    void onAsrExit();
}
