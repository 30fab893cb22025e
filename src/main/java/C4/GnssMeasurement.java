package C4;

import measurement.GnssMeasurement2;

/**
 * The measurement that the system GNSS provider builds; it is the GnssMeasurement2 that the solver reads.
 */
public class GnssMeasurement extends GnssMeasurement2 {
}
