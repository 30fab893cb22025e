package v4;

import android.location.Location;
import android.os.Build;

/**
 * Tells whether a platform fix came from a mock provider.
 */
public class LocationChecker {
    public static boolean check(Location location) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
    }
}
