package session;

/** The id of the running collection session; uploads are labelled with it. */
public class SessionHolder {
    public static volatile String sessionId = "";
}
