/*
 * Forwards every upload event to the hub's sink, which is fetched once when the wrapper is
 * constructed. Error and response events are also written to the "upwrap" log as "status@body".
 */
package app.wrapper;

import hub.UploadHub;
import metrics.UploadSink;
import log.GnssLog;

public class UploadLogWrapper implements UploadSink {

    public final UploadSink delegate = UploadHub.getSink();

    @Override
    public void onRequest(int status, byte[] requestData) {
        this.delegate.onRequest(status, requestData);
    }

    @Override
    public void onError(int status, byte[] responseData, int errorCode) {
        this.delegate.onError(status, responseData, errorCode);

        GnssLog.write("upwrap", formatLog(status, responseData));
    }

    @Override
    public void onComplete() {
        this.delegate.onComplete();
    }

    @Override
    public void onStatus(int status) {
        this.delegate.onStatus(status);
    }

    @Override
    public void onResponse(int status, byte[] responseData) {
        this.delegate.onResponse(status, responseData);
        GnssLog.write("upwrap", formatLog(status, responseData));
    }

    /**
     * Decodes the bytes with the platform default charset; status 200 with body "ok" gives
     * "200@ok", and null or empty data gives "200@null".
     */
    public final String formatLog(int status, byte[] data) {
        String text = "null";
        if (data != null && data.length > 0) {
            try {
                text = new String(data);
            } catch (Exception e) {
                // text stays "null"
            }
        }
        return String.valueOf(status) + "@" + text;
    }
}
