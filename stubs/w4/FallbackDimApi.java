// Stand-in for the vendor API consulted when no known ROM API is found: whether the device
// supports it and whether the app's location is dimmed. Both answer the flags a test sets;
// unset, it is not supported and not dimmed.
package w4;

public class FallbackDimApi {
    public static boolean supported;
    public static boolean dim;

    public static boolean isSupported() {
        return supported;
    }

    public static boolean isLocationDim() {
        return dim;
    }
}
