package com.evronia.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Those already granted are not asked again; when all are granted the
 * callback is told at once, else a headless fragment of the activity asks the system and tells the
 * callback from its answer. One request runs at a time.
 */
public class PermissionsUtil {

    private static final String FRAGMENT_TAG = "permissionlib.request";
    private static final int REQUEST_CODE = 0x7e01;

    private static final PermissionsUtil INSTANCE = new PermissionsUtil();

    private PermissionCallback pendingCallback;
    private String[] pendingPermissions;

    public static PermissionsUtil getInstance() {
        return INSTANCE;
    }

    public boolean isRequesting() {
        return pendingCallback != null;
    }

    public void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
        request(activity, callback, permissions);
    }

    /** The form home calls; its flag changes nothing in how the permissions are asked. */
    public void request(Activity activity, boolean flag, PermissionCallback callback, String[] permissions) {
        request(activity, callback, permissions);
    }

    public void request(Activity activity, PermissionCallback callback, String[] permissions) {
        List<String> missing = denied(activity, permissions);
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            callback.onPermissionResult(new Permission(TextUtils.join(",", permissions), missing.isEmpty()));
            return;
        }
        pendingCallback = callback;
        pendingPermissions = permissions;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Back from a page opened while a request was pending (e.g. the system settings): the request is
     * answered from the permissions' state now.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pendingCallback != null) {
            finish(activity);
        }
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void finish(Context context) {
        PermissionCallback callback = pendingCallback;
        String[] permissions = pendingPermissions;
        pendingCallback = null;
        pendingPermissions = null;
        callback.onPermissionResult(new Permission(TextUtils.join(",", permissions), denied(context, permissions).isEmpty()));
    }

    /** Asks the system for the permissions when it is added and hands the answer back. */
    public static class RequestFragment extends Fragment {

        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // recreated with its activity, the request is already on screen and its answer still comes here
            if (savedInstanceState == null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && INSTANCE.pendingCallback != null) {
                INSTANCE.finish(requireContext());
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
