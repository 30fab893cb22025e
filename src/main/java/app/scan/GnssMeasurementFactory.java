/*
 * Hands out a new, unconfigured GnssMeasurementRequest.Builder on every call.
 */
package app.scan;

import android.location.GnssMeasurementRequest;

public abstract class GnssMeasurementFactory {
	public static GnssMeasurementRequest.Builder newMeasurementRequestBuilder() {
		return new GnssMeasurementRequest.Builder();
	}
}
