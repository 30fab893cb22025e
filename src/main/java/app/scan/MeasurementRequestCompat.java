package app.scan;

/**
 * Makes sure the platform has GnssMeasurementRequest before a request is built. A release without
 * it throws ClassNotFoundException, an Exception the caller catches, instead of an Error.
 */
public class MeasurementRequestCompat {
    public static void prepare() throws ClassNotFoundException {
        Class.forName("android.location.GnssMeasurementRequest");
    }
}
