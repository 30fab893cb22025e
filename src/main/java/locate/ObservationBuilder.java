package locate;

/**
 * How the offline locator picks the cells of a scan: only readings younger than maxAge seconds.
 */
public class ObservationBuilder {
    public static final ObservationBuilder instance = new ObservationBuilder();
    public int maxAge = 30;

    public static ObservationBuilder getInstance() {
        return instance;
    }

    public int getMaxAge() {
        return maxAge;
    }
}
