package iod;

/**
 * The discerner that the "iod" flag picks; it discerns as GnssIodDiscerner does.
 */
public class IodDiscerner extends GnssIodDiscerner {
    public IodDiscerner(int interval, boolean rgm, boolean filter, String scene) {
        super(interval, rgm, filter, scene);
    }
}
