package h6;

import android.os.Build;

/**
 * Checks of the platform release.
 */
public class BuildVersion {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
