// Stand-in for the device's ROM detection (vendor code): it tells which vendor ROM the device runs,
// for the GNSS provider's ROM hooks. Each answer is the flag a test sets; unset, it is "not this ROM".
package q5;

public class RomUtils {
    public static boolean accuracyOverrideRom;
    public static boolean extrasAccuracyRom;
    public static boolean sourceTypeRom;
    public static boolean sourceTypeRomVariant;

    public static boolean isAccuracyOverrideRom() {
        return accuracyOverrideRom;
    }

    public static boolean isExtrasAccuracyRom() {
        return extrasAccuracyRom;
    }

    public static boolean isSourceTypeRom() {
        return sourceTypeRom;
    }

    public static boolean isSourceTypeRomVariant() {
        return sourceTypeRomVariant;
    }
}
