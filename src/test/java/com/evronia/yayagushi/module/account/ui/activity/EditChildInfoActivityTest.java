/*
 * Signs in, opens the child profile from the parent center, then fills it in and saves it against
 * a local ApiServer. It checks both the stored BabyInfo and a freshly built parent center. The
 * server starts once for the whole class. The auto-register key is requested before each test. The
 * save is awaited with runUntil until the edit screen finishes.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.utils.AccountHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixrovik.dalsanex.netwrapper.NetWrapper;

import host.AppHost;
import server.ApiServer;

/** The child's profile from the parent center: what is saved comes back from the server and shows there. */
@RunWith(RobolectricTestRunner.class)
public class EditChildInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    @Test
    public void theChildSavedFromTheParentCenterComesBackAndShowsThere() throws Exception {
        AppHost.signIn();

        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        parent.findViewById(R.id.view_child_account).performClick();
        // The child row starts EditChildInfoActivity, and the screen is built from that very
        // intent.
        Intent opened = shadowOf(parent).getNextStartedActivity();
        assertEquals(EditChildInfoActivity.class.getName(), opened.getComponent().getClassName());
        EditChildInfoActivity edit = Robolectric.buildActivity(EditChildInfoActivity.class, opened).setup().get();
        ((EditText) edit.findViewById(R.id.et_baby_name)).setText("Lily");
        edit.findViewById(R.id.tv_girl).performClick();
        edit.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the stored birthday reads "2021-05-06".
        picker.updateDate(2021, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's posted work, so the chosen date is on the screen before
        // saving.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_save).performClick();
        // Waits until the edit screen finishes, which follows the save; only then are the stored
        // values read.
        runUntil(edit::isFinishing);

        BabyInfo baby = AccountHelper.loadBabyInfo();
        assertEquals("Lily", baby.name);
        // The girl option is stored as BabyInfo.SEX_WOMAN.
        assertEquals(BabyInfo.SEX_WOMAN, baby.sex);
        assertEquals("2021-05-06", baby.birthday);
        ParentCenterActivity again = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        // A new parent center, once its posted work has run, shows the saved name in the child
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lily", ((TextView) again.findViewById(R.id.tv_child_nickname)).getText().toString());
    }
}
