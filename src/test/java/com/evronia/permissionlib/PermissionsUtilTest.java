/*
 * Drives PermissionsUtil through Robolectric activities, with a callback that records every answer
 * in a list. One test leaves a two-permission request pending, feeds back a denial, and expects a
 * single not-granted answer with the busy flag cleared. The other grants the camera beforehand and
 * expects one granted answer to arrive during the request call itself.
 */
package com.evronia.permissionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {

    /**
     * Answers in arrival order; JUnit builds a new test instance for each method, so each test
     * starts with an empty list.
     */
    private final List<Permission> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionResult(Permission permission) {
            answers.add(permission);
        }
    };

    /**
     * Returns with the request still pending: isRequesting is true and nothing has been answered,
     * so any answer must come from the result fed back later.
     */
    private FragmentActivity askForPhoneAndStorage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionsUtil.getInstance().requestPermissions(activity, callback,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        assertTrue(PermissionsUtil.getInstance().isRequesting());
        assertTrue(answers.isEmpty());
        return activity;
    }

    private void systemAnswers(FragmentActivity activity, boolean phoneGranted) {
        // Robolectric keeps the last requestPermissions call, which gives the request code and
        // names to send back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (phoneGranted) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the result codes.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int result = phoneGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Both names get the same code, one entry for each of the two permissions requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
    }

    @Test
    public void aRefusalIsAnsweredAsNotGranted() {
        FragmentActivity activity = askForPhoneAndStorage();
        systemAnswers(activity, false);
        // Two denied permissions still produce exactly one callback.
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).granted);
        assertFalse(PermissionsUtil.getInstance().isRequesting());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Uses request rather than requestPermissions, and no system result is fed back: the
        // answer must come from the existing grant.
        PermissionsUtil.getInstance().request(activity, callback, new String[]{Manifest.permission.CAMERA});
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).granted);
        assertEquals(Manifest.permission.CAMERA, answers.get(0).name);
    }
}
