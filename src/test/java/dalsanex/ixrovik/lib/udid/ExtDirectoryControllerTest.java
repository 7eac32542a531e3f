/*
 * Saves a DeviceInfo through ExtDirectoryControllerImp into a temporary folder, renames the file
 * it wrote, and checks that a new controller over the same folder then loads nothing.
 */
package dalsanex.ixrovik.lib.udid;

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
    public void aCopyWhoseNameKeyChangedIsNotTakenForTheDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = folder.getRoot().getPath() + File.separator;
        DeviceInfo info = new DeviceInfo();
        info.setLrid("lrid-42");
        new ExtDirectoryControllerImp(dir).saveDeviceInfo(context, info);

        File copy = folder.getRoot().listFiles()[0];
        // Keeps the first three characters of the name and replaces the rest with a fixed tail, so
        // only the part after them changes.
        copy.renameTo(new File(folder.getRoot(), copy.getName().substring(0, 3) + "zzzzzz"));
        assertNull(new ExtDirectoryControllerImp(dir).loadDeviceInfo(context));
    }
}
