package com.evronia.permissionlib;

/**
 * Told once per request. onPermissionResult is the call that PermissionsUtil makes; by default it hands
 * on to onResult, which hands a granted answer on to onPermissionGranted, so a caller overrides the one
 * it needs.
 */
public interface PermissionCallback {

    default void onPermissionResult(Permission permission) {
        onResult(permission);
    }

    default void onResult(Permission permission) {
        if (permission.granted) {
            onPermissionGranted(permission);
        }
    }

    default void onPermissionGranted(Permission permission) {
    }
}
