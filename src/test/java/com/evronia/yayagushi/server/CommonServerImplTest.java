package com.evronia.yayagushi.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.model.strategy.StrategyList;
import com.evronia.yayagushi.server.impl.CommonServerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommonServerImplTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void coinPricesAndChangedStrategiesComeFromTheServer() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        CommonServerImpl.getInstance().getStrategyList(0, "android_coin").subscribe(got::set, got::set);
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<StrategyItem> coins = ((StrategyList) got.get()).getStrategyList();
        assertEquals(2, coins.size());
        assertEquals("coin_6", coins.get(0).strategyMark);

        List<StrategyItem> changed = CommonServerImpl.getInstance().findStrategyItems("2");
        assertEquals(1, changed.size());
        assertEquals("AndroidVersion", changed.get(0).strategyMark);
    }
}
