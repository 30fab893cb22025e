/*
 * Sends each request over HttpURLConnection; the callback forms run the same blocking execute on a
 * cached thread pool and pass its response, with the request, to the callback. While a request is
 * in flight its connection sits in active, so cancelRequest on another thread can find and
 * disconnect it. execute always takes the connection out of active again in its finally block.
 */
package network;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import log.GnssLog;

/** NetworkClient over HttpURLConnection; the callback forms run on a pool thread. */
public class HttpNetworkClient implements NetworkClient {

    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final Map<NetworkRequest, HttpURLConnection> active = new ConcurrentHashMap<>();

    @Override
    public void cancelRequest(NetworkRequest request) {
        // The flag is set before the disconnect, so a request not yet connected returns CANCELED
        // at execute's first check, and an exception thrown by the disconnect is reported as
        // CANCELED rather than IO_ERROR.
        request.canceled = true;
        HttpURLConnection conn = active.remove(request);
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public NetworkResponse get(NetworkRequest request) {
        return execute(request, false);
    }

    @Override
    public NetworkResponse post(NetworkRequest request) {
        return execute(request, true);
    }

    @Override
    public void get(NetworkRequest request, Callback callback) {
        pool.execute(() -> callback.onResult(execute(request, false), request));
    }

    @Override
    public void post(NetworkRequest request, Callback callback) {
        pool.execute(() -> callback.onResult(execute(request, true), request));
    }

    public NetworkResponse execute(NetworkRequest request, boolean isPost) {
        NetworkResponse response = new NetworkResponse();
        HttpURLConnection conn = null;
        try {
            if (request.canceled) {
                response.status = NetworkResponse.CANCELED;
                return response;
            }
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            active.put(request, conn);
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    if (request.body != null) {
                        os.write(request.body);
                    }
                }
            }
            response.code = conn.getResponseCode();
            // Codes of 400 and up are read from the error stream, which can be null; a 404, for
            // example, reads getErrorStream.
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try (InputStream is = in) {
                    response.body = is.readAllBytes();
                }
            }
            // Only 2xx answers give status 0, since 204 / 100 is 2; a 304 or 500 gets HTTP_ERROR
            // but keeps its code and any body.
            response.status = response.code / 100 == 2 ? 0 : NetworkResponse.HTTP_ERROR;
        } catch (Exception e) {
            // A bad URL, a timeout or a broken connection all land here; the canceled flag tells a
            // cancel apart from an I/O failure.
            response.status = request.canceled ? NetworkResponse.CANCELED : NetworkResponse.IO_ERROR;
            response.error = e.toString();
            GnssLog.warn("network", request.url + " " + e);
        } finally {
            // conn is null when the request was canceled before connecting or the URL could not be
            // opened, so nothing was put into active.
            if (conn != null) {
                active.remove(request);
                conn.disconnect();
            }
        }
        return response;
    }
}
