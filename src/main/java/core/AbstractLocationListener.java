package core;

import U4.RequestOptions;
import result.LocationResult;
import scan.ScanResult;

/**
 * A listener of the location dispatcher. It wants a fix every interval ms; when strict, fixes that
 * come sooner after the last one handed to it are skipped.
 */
public abstract class AbstractLocationListener {
    // The owner's id, shown in the dispatcher's log.
    public final int id;
    public long interval;
    public boolean strict;
    public RequestOptions options;
    public long lastTime = -1;

    public AbstractLocationListener(int id) {
        this.id = id;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public abstract void onLocationResult(LocationResult location, ScanResult scan);
}
