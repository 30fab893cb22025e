package link;

public class LinkConstants {
    // ext code sent with a link status request
    public static final int extCode = 0;
}
