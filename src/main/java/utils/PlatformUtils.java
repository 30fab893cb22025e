package utils;

import q5.RomUtils;

/**
 * Facts about the device's platform.
 */
public class PlatformUtils {
    // True on ROMs that mark each GPS fix with its source type (see SystemGnssProvider.toAmapLocation).
    public static boolean isSupported() {
        return RomUtils.isSourceTypeRom() || RomUtils.isSourceTypeRomVariant();
    }
}
