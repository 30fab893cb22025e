package C4;

/**
 * A copy of a platform GnssNavigationMessage.
 */
public class NavMessageData {
    public byte[] data;
    public int messageId;
    public int status;
    public int submessageId;
    public int svid;
    public int type;
}
