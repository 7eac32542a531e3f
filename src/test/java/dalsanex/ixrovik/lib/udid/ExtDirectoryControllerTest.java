package dalsanex.ixrovik.lib.udid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import dalsanex.ixrovik.lib.udid.fixq.imp.ExtDirectoryControllerImp;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExtDirectoryControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSavedDeviceIdIsReadBackFromItsEncryptedCopyOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = folder.getRoot().getPath() + File.separator;
        DeviceInfo info = new DeviceInfo();
        info.setLrid("lrid-42");
        info.setAndroidId("a1b2");
        new ExtDirectoryControllerImp(dir).saveDeviceInfo(context, info);

        File[] copies = folder.getRoot().listFiles();
        assertEquals(1, copies.length);
        DeviceInfo read = new ExtDirectoryControllerImp(dir).loadDeviceInfo(context);
        assertEquals("lrid-42", read.getLrid());
        assertEquals("a1b2", read.getAndroidId());

        // a copy whose name key was changed no longer decrypts to a device id
        copies[0].renameTo(new File(folder.getRoot(), copies[0].getName().substring(0, 3) + "zzzzzz"));
        assertNull(new ExtDirectoryControllerImp(dir).loadDeviceInfo(context));
    }
}
