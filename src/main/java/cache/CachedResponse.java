package cache;

import network.NetworkResponse;

/** A stored copy of a response and the time it was stored. */
public class CachedResponse extends NetworkResponse {

    public final long storedAt;

    public CachedResponse(NetworkResponse from, long storedAt) {
        this.status = from.status;
        this.code = from.code;
        this.body = from.body;
        this.error = from.error;
        this.storedAt = storedAt;
    }
}
