/*
 * Maps each runtime permission the app requests to its Manifest string and back.
 */
package com.dordetra.xinxiaoyuan.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for. toString() gives the manifest permission string, so a
 * value can be handed straight to the permission APIs.
 */
public enum PermissionEnum {

    CAMERA(Manifest.permission.CAMERA),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * The value whose manifest string equals value, or null when none does.
     */
    public static PermissionEnum fromManifestPermission(String value) {
        // Scans the three values in turn; an unknown string or null matches nothing and returns
        // null, so callers must handle null.
        for (PermissionEnum permissionEnum : PermissionEnum.values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
