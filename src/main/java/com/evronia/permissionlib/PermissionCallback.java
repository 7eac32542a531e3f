package com.evronia.permissionlib;

/**
 * Told once per request. onPermissionResult is the call that PermissionsUtil makes; by default it hands
 * a granted answer on to onPermissionGranted, so a caller that acts only on a grant overrides that one.
 */
public interface PermissionCallback {

    default void onPermissionResult(Permission permission) {
        if (permission.granted) {
            onPermissionGranted(permission);
        }
    }

    default void onPermissionGranted(Permission permission) {
    }
}
