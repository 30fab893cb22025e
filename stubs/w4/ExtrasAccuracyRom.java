// Stand-in for a vendor ROM's own API that can be enabled and then puts its own accuracy into the
// extras of GPS fixes under KEY. canEnable and hasExtrasAccuracy answer the flags a test sets;
// enable records that it ran; getAccuracy reads KEY from the extras given.
package w4;

import android.os.Bundle;

public class ExtrasAccuracyRom {
    public static final String KEY = "rom_accuracy";
    public static boolean available;
    public static boolean extrasAccuracy;
    public static int enableCount;

    public static boolean canEnable() {
        return available;
    }

    public static void enable() {
        enableCount++;
    }

    public static boolean hasExtrasAccuracy() {
        return extrasAccuracy;
    }

    public static float getAccuracy(Bundle extras) {
        return extras.getFloat(KEY);
    }
}
