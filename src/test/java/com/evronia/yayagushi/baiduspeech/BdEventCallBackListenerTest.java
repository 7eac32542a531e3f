/*
 * Feeds raw speech-recognition events with JSON payloads to BdEventCallBackListener and checks
 * that the partial and finish events reach the listener as parsed RecogResult objects.
 */
package com.evronia.yayagushi.baiduspeech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BdEventCallBackListenerTest {

    private RecogResult partial;
    private RecogResult finish;

    private final IBdRecognizeListener listener = new IBdRecognizeListener() {
        public void onAsrReady() { }
        public void onAsrBegin() { }
        public void onAsrPartialResult(RecogResult value) { partial = value; }
        public void onAsrFinish(RecogResult value) { finish = value; }
        public void onAsrExit() { }
    };

    @Test
    public void partialAndFinishEventsCarryTheParsedResult() {
        BdEventCallBackListener events = new BdEventCallBackListener(listener);
        // The partial payload has two candidate strings and no error field, so its error is
        // expected to read 0; the finish payload carries only error 7.
        events.onEvent("asr.partial", "{\"results_recognition\":[\"小熊\",\"小雄\"]}", null, 0, 0);
        events.onEvent("asr.finish", "{\"error\":7}", null, 0, 0);
        assertArrayEquals(new String[]{"小熊", "小雄"}, partial.getResultsRecognition());
        assertEquals(0, partial.getError());
        assertEquals(7, finish.getError());
    }

}
