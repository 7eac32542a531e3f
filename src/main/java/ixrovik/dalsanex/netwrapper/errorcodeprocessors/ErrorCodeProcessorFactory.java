/*
 * Static registry that maps status codes to ErrorCodeProcessor handlers. Codes are added through
 * ProcessorRegister, and lookups for unknown codes get a handler that returns the response
 * unchanged.
 */
package ixrovik.dalsanex.netwrapper.errorcodeprocessors;

import androidx.collection.ArrayMap;

import okhttp3.Request;
import okhttp3.Response;

public class ErrorCodeProcessorFactory {
    /**
     * Shared by all callers; registering a code a second time replaces its earlier handler.
     */
    private static ArrayMap<Integer, ErrorCodeProcessor> processors = new ArrayMap<>();
    private static final ErrorCodeProcessor passThrough = new ErrorCodeProcessor() {
        @Override
        public Response process(Request request, Response response) {
            return response;
        }
    };

    public static class ProcessorRegister {
        /**
         * A null processor is skipped, and returning this lets calls be chained.
         */
        public ProcessorRegister register(int errorCode, ErrorCodeProcessor processor) {
            if (processor != null)
                processors.put(errorCode, processor);
            return this;
        }
    }

    public static ErrorCodeProcessor getProcessor(int errorCode) {
        ErrorCodeProcessor processor = processors.get(errorCode);
        // Never returns null, so callers can call process without a check.
        return processor == null ? passThrough : processor;
    }
}
