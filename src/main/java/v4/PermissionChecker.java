package v4;

import android.content.pm.PackageManager;

import api.ApiConfig;

/**
 * Asks the library's context whether a permission is granted.
 */
public class PermissionChecker {
    public static boolean hasPermission(String permission) {
        return ApiConfig.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
