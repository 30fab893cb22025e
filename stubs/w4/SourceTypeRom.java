// Stand-in for a vendor ROM's own API that, once enabled, marks the source type of GPS fixes in
// their extras. canEnable answers the flag a test sets; enable records that it ran.
package w4;

public class SourceTypeRom {
    public static boolean available;
    public static int enableCount;

    public static boolean canEnable() {
        return available;
    }

    public static void enable() {
        enableCount++;
    }
}
