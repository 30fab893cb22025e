// Stand-in for a vendor ROM's own API that tells whether the app's location is dimmed
// (approximate). It answers the flag a test sets; unset, the location is not dimmed.
package w4;

public class TertiaryDimApi {
    public static boolean dim;

    public static boolean isLocationDim() {
        return dim;
    }
}
