/*
 * Checks and asks for read and write external storage together. The answer comes to the activity's
 * onRequestPermissionsResult with request code REQUEST_RW_PERMISSION.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Read/write storage permission, asked for with request code 1.
 */
public class DangerousPermissions {
    public static final int REQUEST_RW_PERMISSION = 1;
    private static final String[] RW_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isRWPermissionsGranted(Activity activity) {
        for (String permission : RW_PERMISSIONS) {
            // The first permission not granted returns false, so true means both are granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestRWPermission(Activity activity) {
        // Returns at once; the system dialog and its answer come later.
        ActivityCompat.requestPermissions(activity, RW_PERMISSIONS, REQUEST_RW_PERMISSION);
    }
}
