/*
 * Runs the login, profile and avatar screens against a local ApiServer, which starts before each
 * test and stops after it. Answers reach the screens after the click returns. toastAfter therefore
 * clicks a button, then alternates looper idles with short real sleeps until a new toast appears,
 * and returns that toast's text. login fills the form and relies on toastAfter. The later tests
 * sign in through the form first, then open screens from the parent center using the intents it
 * starts. They check what the app stores through AccountHelper or writes to its folders.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DirUtil;
import com.evronia.yayagushi.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_481_Processor;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the catalogue user's phone and the password, taps login and waits for the answer's toast. */
    private String login(AccountLoginActivity screen, String pwd) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.pwd_et)).setText(pwd);
        // The phone number is fixed, so only the password decides the server's answer.
        return toastAfter(screen.findViewById(R.id.login_bt));
    }

    /** Taps a button and waits for the toast that answers it. */
    private static String toastAfter(View button) throws InterruptedException {
        // Keeps the previous toast so a new one is recognised by identity, even when its text is
        // the same.
        Toast before = ShadowToast.getLatestToast();
        button.performClick();
        // Makes up to 500 passes of one idle and a 10 ms sleep, stopping as soon as a different
        // toast is the latest.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The app's toasts use a custom view, so the text is read from its text_tv view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString();
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndTheRightOneSignsIn() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();

        // the server's message for its status 12008 once the error-code table is loaded, else the screen's own
        String expected = ErrorCodeHelper.getInstance().getErrorMessage(12008, screen.getString(R.string.error_tips_login_faild));
        // A wrong password toasts the error, leaves the screen open and keeps the user signed out.
        assertEquals(expected, login(screen, "wrong"));
        assertFalse(screen.isFinishing());
        assertFalse(AccountHelper.isLoggedIn());

        // The right password toasts success, finishes the screen with RESULT_OK and stores the
        // server's user info, whose nickname is "Mia".
        assertEquals(screen.getString(R.string.tips_login_success), login(screen, "Secret1"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountHelper.isLoggedIn());
        assertEquals("Mia", AccountHelper.loadUserInfo().nickName);
    }

    @Test
    public void theAccountSignedInElsewhereIsSignedOutHere() throws Exception {
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "Secret1");
        assertTrue(AccountHelper.isLoggedIn());

        // Sends the broadcast that the 481 processor raises. Idling delivers it, and afterwards
        // the stored login is gone.
        new ErrorCode_481_Processor().sendErrorBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountHelper.isLoggedIn());
    }

    @Test
    public void theParentsProfileEditedInTheParentCenterIsSaved() throws Exception {
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "Secret1");
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        // The parent center's account row starts EditUserInfoActivity, and the profile screen is
        // built from that very intent.
        parent.findViewById(R.id.view_parent_account).performClick();
        EditUserInfoActivity profile = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(parent).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("MiaMum");
        // The save is checked only through the text of the toast that answers it.
        assertEquals("Saved", toastAfter(profile.findViewById(R.id.save_layout)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDetailedPhotoFromTheAlbumBecomesTheAvatarUnderTheProfilesLimit() throws Exception {
        // the storage the app's folders were named after at its start (Cfg), as on a device
        ShadowEnvironment.setExternalStorageDirectory(new File(Cfg.ROOT_DIR).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo gallery = new ResolveInfo();
        // Registers an activity that resolves the image ACTION_PICK intent, so choosing the album
        // finds a gallery to start.
        gallery.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("gallery", "gallery.Pick"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "Secret1");
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        parent.findViewById(R.id.view_parent_account).performClick();
        EditUserInfoActivity profile = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(parent).getNextStartedActivity()).setup().get();

        profile.findViewById(R.id.tv_editor_head).performClick();
        // Runs the click's posted work, so the source dialog tagged "edit_head_dlg" is shown
        // before its album button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sources = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("edit_head_dlg");
        sources.getView().findViewById(R.id.tv_takefrom_album).performClick();
        // the album hands back a photo full of detail: its PNG is far above 50 KiB
        int[] pixels = new int[300 * 300];
        // The fixed seed keeps the photo, and so its PNG size, the same on every run.
        Random noise = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Every pixel gets full alpha and a random 24-bit colour: 90,000 pixels of noise,
            // about 270,000 bytes that PNG can hardly shrink.
            pixels[i] = 0xFF000000 | noise.nextInt(0x1000000);
        }
        DirUtil.createDirectories(); // the app's folders, as its start makes them
        // The photo sits on the external storage set above, so the screen can read it through a
        // file Uri.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the album pick with the photo's file Uri as its data.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the cropper writes its output where the screen asked
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // Copies the photo unchanged to the path in the crop intent's "output" extra, replacing
        // any file already there.
        Files.copy(photo.toPath(), new File(crop.<Uri>getParcelableExtra("output").getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The crop succeeds with no data, so the screen must read the output file itself.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // Exactly one PNG lands in the picture folder. It is at most 50 × 1024 = 51,200 bytes, so
        // the app has shrunk the photo.
        File[] avatars = new File(Cfg.PICTURE_DIR).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, avatars.length);
        assertTrue(avatars[0].length() <= 50 * 1024);
        // the header's request names the avatar through the app's provider
        assertTrue(profile.headerView.getController().toString().contains(Utils.getUriForFile(profile, avatars[0].getPath()).toString()));
    }
}
