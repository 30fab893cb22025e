// Stand-in for a vendor ROM's own API to switch GPS to standalone mode. isCurrentRom and canEnable
// answer the flags a test sets (unset: not this ROM); enable records that it ran.
package w4;

public class StandaloneRom {
    public static boolean currentRom;
    public static boolean available;
    public static int enableCount;

    public static boolean isCurrentRom() {
        return currentRom;
    }

    public static boolean canEnable() {
        return available;
    }

    public static void enable() {
        enableCount++;
    }
}
