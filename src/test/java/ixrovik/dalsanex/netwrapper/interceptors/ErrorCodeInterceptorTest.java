package ixrovik.dalsanex.netwrapper.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCodeProcessorFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeInterceptorTest {
    private HttpServer server;
    private OkHttpClient client;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"status\":" + exchange.getRequestURI().getQuery().substring(7) + ",\"msg\":\"m\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        client = new OkHttpClient.Builder().addInterceptor(new ErrorCodeInterceptor()).build();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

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
        new ErrorCodeProcessorFactory.ProcessorRegister().register(4821, (request, response) -> {
            seen.set(request.url().encodedPath());
            return response;
        });

        assertEquals("{\"status\":0,\"msg\":\"m\"}", get("0"));
        assertNull(seen.get());

        assertEquals("{\"status\":4821,\"msg\":\"m\"}", get("4821"));
        assertEquals("/app/x", seen.get());
    }
}
