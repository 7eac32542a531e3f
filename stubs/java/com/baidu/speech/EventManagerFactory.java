// Stand-in for the speech SDK's factory: its recogniser hears nothing and says so.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {

    /**
     * A manager with no recogniser behind it: "asr.start" answers ready, then a finish with an
     * error (no speech recognition on this device), then exit, each on the main thread.
     */
    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String event, String params, byte[] data, int offset, int length) {
                if ("asr.start".equals(event)) {
                    post("asr.ready", "{}");
                    post("asr.finish", "{\"error\":2,\"desc\":\"speech recognition is not available\",\"results_recognition\":[]}");
                    post("asr.exit", "{}");
                }
            }

            private void post(final String event, final String params) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EventListener listener : new ArrayList<>(listeners)) {
                            listener.onEvent(event, params, null, 0, 0);
                        }
                    }
                });
            }
        };
    }
}
