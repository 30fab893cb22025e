// Stand-in for the device's ROM detection (vendor code): it tells which vendor location-dim API
// the ROM has. Each answer is the flag a test sets; unset, it is "not this ROM".
package q5;

public class RomDetector {
    public static boolean primaryDim;
    public static boolean secondaryDim;
    public static boolean tertiaryDim;

    public static boolean hasPrimaryDimApi() {
        return primaryDim;
    }

    public static boolean hasSecondaryDimApi() {
        return secondaryDim;
    }

    public static boolean hasTertiaryDimApi() {
        return tertiaryDim;
    }
}
