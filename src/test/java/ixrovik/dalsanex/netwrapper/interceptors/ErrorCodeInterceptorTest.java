/*
 * Serves JSON bodies whose status field the test chooses, from a local HTTP server, to an
 * OkHttpClient whose only added interceptor is ErrorCodeInterceptor. One test registers a
 * processor for status 4821 and checks it sees the request while the caller still reads the full
 * body; the other checks that a 481 answer leads to a second request and the caller gets that
 * second answer.
 */
package ixrovik.dalsanex.netwrapper.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCodeProcessorFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeInterceptorTest {
    private HttpServer server;
    private OkHttpClient client;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The query is status=<value>, so skipping its seven characters leaves the value that goes
        // into the body; /app/home gets its own context in the second test.
        server.createContext("/", exchange -> answer(exchange, exchange.getRequestURI().getQuery().substring(7)));
        server.start();
        client = new OkHttpClient.Builder().addInterceptor(new ErrorCodeInterceptor()).build();
    }

    private static void answer(HttpExchange exchange, String status) throws IOException {
        byte[] body = ("{\"status\":" + status + ",\"msg\":\"m\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        // Every answer is HTTP 200, so only the status field in the JSON body tells success from
        // error.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The body is read into a string before try-with-resources closes the response.
     */
    private String get(String status) throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/app/x?status=" + status).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void errorStatusReachesItsProcessorAndBodyStaysReadable() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        // The processor records the request's path and returns the response unchanged, so the body
        // the caller reads is still the server's.
        new ErrorCodeProcessorFactory.ProcessorRegister().register(4821, (request, response) -> {
            seen.set(request.url().encodedPath());
            return response;
        });

        assertEquals("{\"status\":0,\"msg\":\"m\"}", get("0"));
        // A status of 0 never reaches the 4821 processor, which stays unset.
        assertNull(seen.get());

        assertEquals("{\"status\":4821,\"msg\":\"m\"}", get("4821"));
        // The interceptor read the body to find 4821, yet the caller still gets it whole, and the
        // processor saw the path without its query.
        assertEquals("/app/x", seen.get());
    }

    @Test
    public void aSignInFromElsewhereIsAskedAgainAndTheCallerGetsThatAnswer() throws Exception {
        // The app's processor of 481 (signed in elsewhere) signs out and sends the request again, with the guest
        // token that the app's API server registers, and that answer is the caller's.
        ApiServer api = ApiServer.startAsProxy();
        try {
            AtomicInteger calls = new AtomicInteger();
            // The first call answers 481 and every later one 0; the counter shows how many times
            // the request reached this server.
            server.createContext("/app/home", exchange -> answer(exchange, calls.getAndIncrement() == 0 ? "481" : "0"));
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/app/home").build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals("{\"status\":0,\"msg\":\"m\"}", response.body().string());
            }
            // Exactly two calls: the original and one repeat, with no further retries.
            assertEquals(2, calls.get());
        } finally {
            api.stop();
        }
    }
}
