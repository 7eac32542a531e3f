package com.evronia.yayagushi.server;

import static com.evronia.yayagushi.server.ServerManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.server.impl.UserServerImpl;
import com.evronia.yayagushi.utils.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserServerImplTest {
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
    public void wrongPasswordReachesTheCallerAsItsStatusAndTheRightOneSavesTheToken() throws Throwable {
        try {
            await(UserServerImpl.getInstance().getUserInfo("13800000001", "wrong"));
            fail("a wrong password must fail");
        } catch (RxThrowableException e) {
            assertEquals(12008, e.getStatus());
        }

        UserInfo user = await(UserServerImpl.getInstance().getUserInfo("13800000001", "Secret1"));
        assertEquals("Mia", user.nickName);
        assertEquals(user.token, AccountHelper.getToken());
    }
}
