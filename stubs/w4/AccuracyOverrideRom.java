// Stand-in for a vendor ROM's own API that can be enabled and then overrides the accuracy of GPS
// fixes. canEnable answers the flag a test sets; enable records that it ran; the override is the
// value a test sets (none while null).
package w4;

public class AccuracyOverrideRom {
    public static boolean available;
    public static int enableCount;
    public static Float accuracy;

    public static boolean canEnable() {
        return available;
    }

    public static void enable() {
        enableCount++;
    }

    public static boolean hasAccuracyOverride() {
        return accuracy != null;
    }

    public static float getAccuracyOverride() {
        return accuracy;
    }
}
