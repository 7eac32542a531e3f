/*
 * Uses Robolectric's application to check that MainApplication is the registered instance. After
 * the device-info manager is initialised as the splash does, the device info loaded back from the
 * app's external files directory must carry the same Android ID.
 */
package com.evronia.yayagushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evronia.yayagushi.cfglib.Cfg;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;
import dalsanex.ixrovik.lib.udid.fixq.imp.ExtDirectoryControllerImp;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startedAppKeepsTheDeviceIdInAnEncryptedCopy() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());

        // as the splash does once the permissions are settled
        DeviceInfoFixManagerImp.getInstance().init(null, Cfg.udidConfig);
        DeviceInfo info = DeviceInfoFixManagerImp.getInstance().getDeviceInfo();

        // The stored copy is looked up under the external files directory, with a path separator
        // appended.
        String appDir = app.getExternalFilesDir(null).getPath() + File.separator;
        DeviceInfo stored = new ExtDirectoryControllerImp(appDir).loadDeviceInfo(app);
        assertNotNull(stored);
        assertEquals(info.getAndroidId(), stored.getAndroidId());
    }
}
