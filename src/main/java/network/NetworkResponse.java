package network;

import java.nio.charset.StandardCharsets;

/** The answer to a request. status is 0 for a 2xx answer, else one of the failures below. */
public class NetworkResponse {

    public static final int HTTP_ERROR = 1;
    public static final int IO_ERROR = 2;
    public static final int CANCELED = 3;

    public int status;
    /** The HTTP response code, -1 when none came. */
    public int code = -1;
    public byte[] body;
    public String error;

    public String text() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
