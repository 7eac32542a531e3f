/*
 * Checks CacheInterceptor with a CacheProcessor that keeps one string, sending requests to the API
 * server started as the JVM's proxy, and checks that the app's shared OkHttp client keeps working
 * after a failed answer. The first test refuses to store an answer with an error status, stores a
 * good one, then stops the server and sees the stored answer returned only under flags 0x110.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zhy.http.okhttp.OkHttpUtils;

import ixrovik.dalsanex.netwrapper.CacheProcessor;
import ixrovik.dalsanex.netwrapper.NetWrapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CacheInterceptorTest {
    /** Keeps the last answer stored, fresh or not. */
    private static class LastAnswer implements CacheProcessor {
        String stored;

        @Override
        public String getCache(boolean expired) {
            // Ignores the expired flag, so any stored answer is offered, fresh or stale.
            return stored;
        }

        @Override
        public void setCache(String result) {
            stored = result;
        }
    }

    private static String get(String path, int flags, CacheProcessor cache) {
        // Builds a GET with the interceptor under test added and returns the body string, which
        // the last assertion of the first test expects to be null when the call fails.
        return OkHttpUtils.get().url("http://api.listenbox.example" + path).build()
                .addInterceptor(new CacheInterceptor(flags, cache)).execute();
    }

    @Test
    public void networkFirstStoresGoodAnswersAndFallsBackToThemWhenTheServerIsGone() throws Exception {
        ApiServer server = ApiServer.startAsProxy();
        LastAnswer failed = new LastAnswer();
        get("/app/rankings/rankingResourceList?rankId=99", 0x110, failed);
        assertNull("an answer with an error status is not stored", failed.stored);

        LastAnswer cache = new LastAnswer();
        String online = get("/app/page/navigationBar", 0x110, cache);
        assertTrue(online.contains("\"title\":\"Stories\""));
        assertEquals(online, cache.stored);

        server.stop();
        // With the server stopped the network call fails, and flags 0x110 return the stored answer
        // in its place.
        assertEquals(online, get("/app/page/navigationBar", 0x110, cache));
        // 0x100 differs from 0x110 only in the 0x010 bit, so that bit alone decides whether a
        // failure falls back to the cache.
        assertNull("without the fallback flag the failure stays", get("/app/page/navigationBar", 0x100, cache));
    }

    @Test
    public void aFailedAnswerTurnsOnHttpDnsAndTheRequestsThatFollowStillReachTheServer() throws Exception {
        ApiServer.startAsProxy();
        // The shared client carries its own interceptors, not the one added per request above, so
        // these calls check the app's configured path.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient(); // the Application's shared client
        try (Response missing = client.newCall(new Request.Builder().url("http://api.listenbox.example/app/none").build()).execute()) {
            assertEquals(404, missing.code());
        }
        // NetWrapper.enabled is a static field, so its value carries over to every later request
        // in this JVM.
        assertTrue("HTTP DNS is on", NetWrapper.enabled);
        try (Response next = client.newCall(new Request.Builder().url("http://api.listenbox.example/app/page/navigationBar").build()).execute()) {
            assertTrue(next.body().string().contains("\"title\":\"Stories\""));
        }
    }
}
