package com.evronia.yayagushi.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evronia.yayagushi.model.search.SearchInfo;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where answers are delivered) until the observable emits or fails. */
    @SuppressWarnings("unchecked")
    static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> got = new AtomicReference<>();
        observable.subscribe(got::set, got::set);
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (got.get() instanceof Throwable) {
            throw (Throwable) got.get();
        }
        return (T) got.get();
    }

    @Test
    public void searchFindsTheCatalogueResourcesByKeywordAPageAtATime() throws Throwable {
        SearchInfo first = await(ServerManager.searchResources(0, "the", 2, ""));
        assertEquals(2, first.resourceList.size());
        assertEquals("The Lion and the Mouse", first.resourceList.get(0).name);

        SearchInfo next = await(ServerManager.searchResources(0, "the", 2, first.referId));
        assertEquals("The Little Red Hen", next.resourceList.get(0).name);

        assertEquals(0, await(ServerManager.searchResources(0, "dragon", 2, "")).resourceList.size());
    }
}
