package locate;

/**
 * What the offline locator knows of the device's situation; state 4 means no stored position is
 * to be trusted.
 */
public class LocateContext {
    public int state;
}
